/*
 * Checks that the browse screen lists one header row per category, each followed by its indented
 * cards. An app appears under every category it belongs to, and a final "Autres" row comes last.
 */
package app.wellerex.fr;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void showsARowPerCategoryAndAutresWithTheCards() throws Exception {
        Screens.serveTestCatalogue();
        List<String> lines = Screens.read(Screens.browse());
        // "Lecteur Vidéo" appears under both Films and Outils, while Explorateur falls into
        // Autres.
        assertEquals(List.of(
                "Films", "  Lecteur Vidéo | Version : 12",
                "Outils", "  Lecteur Vidéo | Version : 12", "  Météo | Version : 3",
                "Autres", "  Explorateur | Version : 7"), lines);
    }
}
