// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** English translations: every assets/<ns>/lang/en_us.json on the classpath, loaded once. */
public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Map<String, String> DEFAULTS = new HashMap<>();
    private static Map<String, String> table;

    private Language() {
    }

    /** A fallback used only when no lang file has the key (the host's own vanilla names). */
    public static synchronized void standinPutDefault(String key, String value) {
        DEFAULTS.put(key, value);
    }

    public static synchronized boolean has(String key) {
        return table().containsKey(key) || DEFAULTS.containsKey(key);
    }

    /** The translated text with %s / %1$s filled in; an unknown key gives the key itself. */
    public static String translate(String key, Object... args) {
        String format;
        synchronized (Language.class) {
            format = table().getOrDefault(key, DEFAULTS.getOrDefault(key, key));
        }
        Matcher m = ARG.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            // Unlike Minecraft, which shows the whole format unfilled when it meets any other
            // conversion or an argument index out of range, this stub keeps just that placeholder
            // as written and still fills the rest.
            if (m.group(2).equals("%")) {
                rep = "%";
            } else if (!m.group(2).equals("s")) {
                rep = m.group();
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                rep = i >= 0 && i < args.length ? text(args[i]) : m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String text(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    private static Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            try {
                scanClassLoader();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.endsWith(".jar") && new File(entry).isFile()) scanJar(new File(entry));
            }
        }
        return table;
    }

    private static void scanClassLoader() throws IOException {
        ClassLoader cl = Language.class.getClassLoader();
        Enumeration<URL> roots = cl.getResources("assets");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (url.getProtocol().equals("file")) {
                File[] namespaces = new File(URI.create(url.toString())).listFiles();
                if (namespaces == null) continue;
                for (File ns : namespaces) {
                    File f = new File(ns, "lang/en_us.json");
                    if (f.isFile()) {
                        try (InputStream in = new java.io.FileInputStream(f)) {
                            load(in);
                        }
                    }
                }
            } else if (url.getProtocol().equals("jar")) {
                scanJar(new File(URI.create(((JarURLConnection) url.openConnection()).getJarFileURL().toString())));
            }
        }
    }

    private static void scanJar(File file) {
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (LANG_FILE.matcher(e.getName()).matches()) {
                    try (InputStream in = jar.getInputStream(e)) {
                        load(in);
                    }
                }
            }
        } catch (IOException ignored) {
            // not a readable jar
        }
    }

    private static void load(InputStream in) {
        JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            // The first file found with a key keeps it, unlike Minecraft, where a later-loaded
            // language file overrides earlier ones.
            if (e.getValue().isJsonPrimitive()) table.putIfAbsent(e.getKey(), e.getValue().getAsString());
        }
    }
}
