/*
 * Checks the AppList lookups and search against the test catalogue. It then serves a different
 * catalogue file and shows that AppList keeps the list it read until reloadList is called.
 */
package app.wellerex.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void looksUpAndSearchesTheCatalogueThenReloadsIt() throws Exception {
        Screens.serveTestCatalogue();
        assertEquals("Météo", AppList.getMovieById(2).getTitle());
        assertEquals(1, AppList.getMovieByAppName("fr.test.lecteur").getId());
        assertEquals(List.of(2), AppList.Search("2"));
        // Twenty digits overflow an int, so the search cannot match this as an id, and the test
        // expects an empty list rather than an exception.
        assertEquals(List.of(), AppList.Search("12345678901234567890")); // beyond an int
        // "METEO" finds "Météo", so the search is expected to ignore both case and accents.
        assertEquals(List.of(2), AppList.Search("METEO")); // title
        assertEquals(List.of(1), AppList.Search("PREFERE")); // description
        assertEquals(List.of(3), AppList.Search("TEST.EXPLO")); // apk name
        assertEquals(List.of(), AppList.Search("inconnu"));

        File other = folder.newFile("catalogue.json");
        Files.writeString(other.toPath(), "[{\"id\": 9, \"name\": \"Nouvelle\"}]");
        Screens.serve(other);
        // This is still null because the catalogue read earlier is kept even though the server now
        // serves the new file.
        assertNull(AppList.getMovieById(9));
        AppList.reloadList();
        assertEquals("Nouvelle", AppList.getMovieById(9).getTitle());
    }
}
