// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Mods loaded by ModLoader.standinLoad; a mod's file is the classes folder or jar its @Mod class came from. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, Class<?>> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public void standinAdd(String modId, Class<?> modClass) {
        mods.put(modId, modClass);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public ModFileInfo getModFileById(String modId) {
        Class<?> c = mods.get(modId);
        return c == null ? null : new ModFileInfo(new ModFile(c));
    }

    public static class ModFileInfo {
        private final ModFile file;

        ModFileInfo(ModFile file) {
            this.file = file;
        }

        public ModFile getFile() {
            return file;
        }
    }

    public static class ModFile {
        private final Class<?> modClass;

        ModFile(Class<?> modClass) {
            this.modClass = modClass;
        }

        /** The resource in the mod's own classes folder or jar, else wherever the classpath has it. */
        public Path findResource(String... path) {
            String rel = String.join("/", path);
            Path own;
            try {
                own = rootOf(modClass.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(rel);
            } catch (URISyntaxException | IOException e) {
                own = Path.of(rel);
            }
            URL url = modClass.getClassLoader().getResource(rel);
            // When the mod's own folder or jar lacks the file, this falls back to any copy on the
            // classpath, whereas Forge's mod file looks only inside the mod's own file.
            if (Files.exists(own) || url == null) return own;
            try {
                return toPath(url.toURI());
            } catch (URISyntaxException | IOException e) {
                return own;
            }
        }

        private static Path rootOf(URI location) throws IOException {
            Path p = Path.of(location);
            if (Files.isDirectory(p)) return p;
            return zipFs(URI.create("jar:" + p.toUri())).getPath("/");
        }

        private static Path toPath(URI uri) throws IOException {
            if (!"jar".equals(uri.getScheme())) return Path.of(uri);
            String s = uri.toString();
            int bang = s.indexOf("!/");
            return zipFs(URI.create(s.substring(0, bang))).getPath(s.substring(bang + 1));
        }

        private static java.nio.file.FileSystem zipFs(URI jar) throws IOException {
            try {
                return FileSystems.getFileSystem(jar);
            } catch (FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(jar, new HashMap<>());
            }
        }
    }
}
