/*
 * Shows the app detail screen: it inflates detail_activity and, only on first creation, puts a new
 * DetailsFragment into detail_fragment; on recreation the fragment manager restores the existing
 * fragment.
 */
package app.wellerex.fr;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class DetailsActivity extends FragmentActivity{ 
	

    public static final String SHARED_ELEMENT_NAME = "hero";
    public static final String APP = "App";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_fragment, new DetailsFragment())
                    .commit();
        }
    }

}
