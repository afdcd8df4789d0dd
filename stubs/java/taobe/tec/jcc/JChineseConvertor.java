// Replacement for the Jcc library's taobe.tec.jcc.JChineseConvertor (not served by Maven Central): converts
// Simplified Chinese text to Traditional with ICU4J's "Hans-Hant" transliterator.
package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

public class JChineseConvertor {

    private static JChineseConvertor instance;

    private final Transliterator toTraditional;

    private JChineseConvertor() throws IOException {
        try {
            toTraditional = Transliterator.getInstance("Hans-Hant");
        } catch (RuntimeException e) {
            throw new IOException("Hans-Hant conversion table not found", e);
        }
    }

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String simplified) {
        return simplified == null ? null : toTraditional.transliterate(simplified);
    }
}
