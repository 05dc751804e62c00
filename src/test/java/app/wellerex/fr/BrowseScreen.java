package app.wellerex.fr;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README), not a test: serves stubs/sample/catalogue.json through the stand-in, launches
 * MainActivity under Robolectric and prints what the browse screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreen {

    @Test
    public void print() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the app's own traces
        Screens.serve(new File("stubs/sample/catalogue.json"));
        List<String> lines = Screens.read(Screens.browse());
        System.setOut(out);
        out.println(String.join("\n", lines));
    }
}
