// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** What FML does at startup for the one mod here; the host calls standinLoad once. */
public class ModLoader {
    /**
     * Finds the classes of the mod's package on the classpath, records its @Mod class in ModList,
     * constructs it, registers its client-side @Mod.EventBusSubscriber classes on their buses and
     * posts a RegisterEvent per registry on the mod bus (filling the DeferredRegisters).
     * Returns the mod instance. The host then posts the setup and client events itself.
     */
    public static Object standinLoad(String modPackage) throws ReflectiveOperationException, IOException, URISyntaxException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(loader, modPackage)) classes.add(Class.forName(name, false, loader));
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) {
                modClass = c;
                ModList.get().standinAdd(mod.value(), c);
            }
        }
        if (modClass == null) throw new IllegalStateException("no @Mod class in " + modPackage);
        String modId = modClass.getAnnotation(Mod.class).value();
        Object instance = modClass.getDeclaredConstructor().newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            sub.bus().bus().register(c);
        }
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent(registry));
        }
        return instance;
    }

    private static List<String> classNames(ClassLoader loader, String pkg) throws IOException, URISyntaxException {
        String dir = pkg.replace('.', '/');
        List<String> out = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(dir))) {
            if (url.getProtocol().equals("jar")) {
                String s = url.toString();
                try (FileSystem fs = FileSystems.newFileSystem(URI.create(s.substring(0, s.indexOf("!/"))), new HashMap<>())) {
                    collect(fs.getPath("/"), fs.getPath("/" + dir), out);
                }
            } else {
                Path p = Path.of(url.toURI());
                Path root = p;
                for (String ignored : dir.split("/")) root = root.getParent();
                collect(root, p, out);
            }
        }
        Collections.sort(out);
        return out;
    }

    private static void collect(Path root, Path dir, List<String> out) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
                String rel = root.relativize(f).toString().replace('\\', '/');
                out.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
            });
        }
    }
}
