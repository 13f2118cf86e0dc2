// Build step: every id aapt gave a packaged resource (its R.java, first argument) must be the
// one the committed R.java (second argument) holds under the same class and name.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckIds {
    /**
     * Matches a nested class header such as "public static final class string"; that name prefixes
     * every field read after it.
     */
    private static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    /**
     * Takes a decimal or 0x hex int literal; lines declaring anything else, such as int arrays, do
     * not match and are skipped.
     */
    private static final Pattern FIELD = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    static Map<String, Long> read(String file) throws Exception {
        Map<String, Long> ids = new HashMap<>();
        // Fields found before the first class header are keyed with an empty class, as ".name".
        String type = "";
        for (String line : Files.readAllLines(Path.of(file))) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
            }
            Matcher f = FIELD.matcher(line);
            if (f.find()) {
                String v = f.group(2);
                // Field app_name under class string gives the key "string.app_name"; a hex value
                // is parsed base 16 after its 0x is cut off.
                ids.put(type + "." + f.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
            }
        }
        return ids;
    }

    public static void main(String[] args) throws Exception {
        Map<String, Long> packaged = read(args[0]), committed = read(args[1]);
        int bad = 0;
        for (Map.Entry<String, Long> e : packaged.entrySet()) {
            Long want = committed.get(e.getKey());
            // A key absent from the committed file gives want null, which never equals, so it is
            // reported as missing; keys found only in the committed file are not checked.
            if (!e.getValue().equals(want)) {
                System.err.printf("R.%s is 0x%x in the package but %s in R.java%n", e.getKey(), e.getValue(),
                        want == null ? "missing" : "0x" + Long.toHexString(want));
                bad++;
            }
        }
        if (bad > 0) {
            // Exits with 1 only after every mismatch has been printed.
            System.exit(1);
        }
        System.out.println("CheckIds: " + packaged.size() + " packaged ids match R.java");
    }
}
