/*
 * Build step run by the pom (exec-maven-plugin, generate-sources) as a single-file program:
 * unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
 * links the app's and the libraries' resources with Debian's aapt, writes one R class per
 * library package and Robolectric's test_config.properties.
 *
 * Arguments: project folder, build folder, framework-res.apk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class AndroidResources {

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), build = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path appRes = project.resolve("src/main/res");
        Path stamp = build.resolve("android-resources.stamp");
        Files.createDirectories(build.resolve("tmp"));

        List<Path> inputs = new ArrayList<>(List.of(manifest, appRes, build.resolve("aar"),
                project.resolve("tools/AndroidResources.java")));
        // The stamp is an empty file whose modification time marks the last full run. Every file
        // and folder under the inputs is walked, so a change to any of them, or to this program,
        // triggers a rerun. A time equal to the stamp's also reruns, since the test is strictly
        // less.
        if (Files.exists(stamp) && newest(inputs) < Files.getLastModifiedTime(stamp).toMillis()) {
            System.out.println("Android resources up to date");
            return;
        }

        List<Path> libraries = new ArrayList<>();
        // "main" runs before "test", and each scope's jars are unpacked into its own class folder.
        // Only main libraries join the resource link.
        for (String scope : List.of("main", "test")) {
            Path classes = build.resolve(scope.equals("main") ? "classes" : "test-classes");
            for (Path aar : list(build.resolve("aar").resolve(scope))) {
                // The folder name is the AAR's file name with ".aar" removed, for example
                // "appcompat-v7-28.0.0.aar" becomes "appcompat-v7-28.0.0".
                Path dir = build.resolve("aar-unpacked").resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(aar, dir);
                for (Path jar : list(dir.resolve("libs"))) unzip(jar, classes);
                // classes.jar is unpacked after the libs jars, so where both hold the same entry,
                // the classes.jar copy is the one kept.
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
                if (scope.equals("main")) libraries.add(dir);
            }
        }
        // The Support Library first, then the rest (AndroidX); the app's own res wins over both.
        libraries.sort(Comparator.comparing((Path p) -> !p.getFileName().toString().startsWith("com.android.support"))
                .thenComparing(Path::toString));

        // -m with -J writes R sources into package folders. --auto-add-overlay lets each extra -S
        // folder add new resources instead of only overriding. --output-text-symbols leaves the
        // R.txt that is read below.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes,
                "-J", build.resolve("generated-sources/r").toString(),
                "--output-text-symbols", build.toString(),
                "-F", build.resolve("resources.ap_").toString(), "-S", appRes.toString()));
        Set<String> defined = resources(appRes);
        for (Path library : libraries) {
            Path res = library.resolve("res");
            if (!Files.isDirectory(res)) continue;
            // For example, if the app already defines "string app_name" and a library's res holds
            // only that name, the library adds no -S.
            Set<String> own = resources(res);
            // a library whose resources all stand in those before it only redeclares them
            if (defined.containsAll(own)) continue;
            defined.addAll(own);
            command.add("-S");
            command.add(res.toString());
        }
        Files.createDirectories(build.resolve("generated-sources/r"));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // The process runs with the console inherited. A non-zero exit aborts before the stamp is
        // written, so the next build tries again.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> symbols = new HashMap<>();
        for (String line : Files.readAllLines(build.resolve("R.txt"))) {
            // The limit of 4 keeps a styleable's "{ 0x..., 0x... }" value whole in part[3]. For
            // "int string app_name 0x7f050000", the key becomes "string app_name".
            String[] part = line.split(" ", 4);
            symbols.put(part[1] + " " + part[2], line);
        }
        for (Path library : libraries) {
            Path rTxt = library.resolve("R.txt");
            // A library with no R.txt, or an empty one, gets no R class.
            if (!Files.exists(rTxt) || Files.size(rTxt) == 0) continue;
            String pkg = packageOf(library.resolve("AndroidManifest.xml"));
            // This package is the android_custom_package given to Robolectric below, so no library
            // R class is written for it.
            if (pkg.equals("com.quadefen.helper")) continue;
            writeR(pkg, Files.readAllLines(rTxt), symbols, build.resolve("generated-sources/r"));
        }

        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, List.of(
                "android_merged_manifest=" + manifest.toAbsolutePath(),
                "android_resource_apk=" + build.resolve("resources.ap_").toAbsolutePath(),
                "android_custom_package=com.quadefen.helper"));
        Files.write(stamp, new byte[0]);
    }

    /** The R class of a library package: its own symbols, with the ids the app's link gave. */
    static void writeR(String pkg, List<String> lines, Map<String, String> symbols, Path out) throws IOException {
        // The TreeMap orders the nested classes by type name, so the same input always gives the
        // same source.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            String[] part = line.split(" ", 4);
            String linked = symbols.get(part[1] + " " + part[2]);
            // A symbol missing from the app's R.txt is left out of the library's R.
            if (linked == null) continue;
            String[] value = linked.split(" ", 4);
            // The declared type (int or int[]) and the value come from the app's linked line. For
            // example, library "int string foo 0x7f010003" with app "int string foo 0x7f050012"
            // writes "public static int foo = 0x7f050012;".
            types.computeIfAbsent(part[1], t -> new StringBuilder())
                    .append("    public static ").append(value[0]).append(' ').append(value[2]).append(" = ")
                    .append(value[3]).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n")
                .append(body).append("  }\n"));
        java.append("}\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.toString());
    }

    /** "type name" of every resource a res folder defines. */
    static Set<String> resources(Path res) throws Exception {
        Set<String> names = new HashSet<>();
        for (Path dir : list(res)) {
            // Qualifiers are cut at the first dash: "drawable-hdpi" and "values-v21" give
            // "drawable" and "values".
            String type = dir.getFileName().toString().split("-")[0];
            for (Path file : list(dir)) {
                if (!type.equals("values")) {
                    // The name stops at the first dot, so "bg.9.png" gives "drawable bg".
                    names.add(type + " " + file.getFileName().toString().split("\\.")[0]);
                    continue;
                }
                NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(file.toFile()).getDocumentElement().getChildNodes();
                for (int i = 0; i < items.getLength(); i++) {
                    if (!(items.item(i) instanceof Element)) continue;
                    Element item = (Element) items.item(i);
                    // <item type="dimen" name="gap"> gives "dimen gap". A tag such as
                    // "integer-array" becomes "integer" once "-array" is removed.
                    String kind = item.getTagName().equals("item") ? item.getAttribute("type") : item.getTagName();
                    names.add(kind.replace("-array", "") + " " + item.getAttribute("name"));
                }
            }
        }
        return names;
    }

    static String packageOf(Path manifest) throws IOException {
        // The first package="..." in the raw manifest text is taken, with no XML parsing.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static long newest(List<Path> paths) throws IOException {
        long newest = 0;
        for (Path path : paths) {
            // A missing input adds nothing, so it never forces a rerun.
            if (!Files.exists(path)) continue;
            try (Stream<Path> files = Files.walk(path)) {
                for (Path p : (Iterable<Path>) files::iterator) newest = Math.max(newest, Files.getLastModifiedTime(p).toMillis());
            }
        }
        return newest;
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder gives an empty list, so absent "aar/test" or "libs" folders are passed
        // over.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            // The paths are sorted so that unpacking and linking happen in a stable order.
            return files.sorted().collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                Path target = to.resolve(entry.getName()).normalize();
                // An entry whose normalised path falls outside the target folder is not written.
                if (!target.startsWith(to)) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // Files.copy reads only up to the end of the current zip entry and overwrites
                    // any earlier file at that path.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
