// Stand-in for Minecraft's ResourceManager: assets/ or data/ of every class path root (directories, jars) as packs.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.zip.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ResourceManager {
    private final PackType type;

    public ResourceManager(PackType type) { this.type = type; }

    /** Every file "ns:dir/..." the filter accepts, with its text; the first class path root wins. */
    public Map<ResourceLocation, String> m_214159_(String dir, Predicate<ResourceLocation> filter) {
        // Minecraft's listResources gives Resource handles to open later, while this reads the
        // text of each accepted file at once.
        Map<ResourceLocation, String> found = new TreeMap<>();
        visit((rel, text) -> {
            int i = rel.indexOf('/');
            if (i < 0 || !rel.startsWith(dir + "/", i + 1)) return;
            try {
                ResourceLocation id = new ResourceLocation(rel.substring(0, i), rel.substring(i + 1));
                // In Minecraft a later pack overrides an earlier one, while here the first root
                // that has the file keeps it.
                if (!found.containsKey(id) && filter.test(id)) found.put(id, text.get());
            } catch (IllegalArgumentException skipped) { // not a valid location, as the game skips it
            }
        });
        return found;
    }

    public Optional<String> read(ResourceLocation file) {
        String[] out = new String[1];
        visit((rel, text) -> { if (out[0] == null && rel.equals(file.getNamespace() + "/" + file.getPath())) out[0] = text.get(); });
        return Optional.ofNullable(out[0]);
    }

    private interface Text { String get() throws IOException; }
    private interface Sink { void accept(String rel, Text text) throws IOException; }

    /** Roots are looked up afresh each time, so a reload sees new files. */
    private void visit(Sink sink) {
        String top = type.directory;
        try {
            Set<Path> roots = new LinkedHashSet<>();
            for (URL u : Collections.list(Thread.currentThread().getContextClassLoader().getResources(top)))
                roots.add(u.getProtocol().equals("jar") ? Path.of(((JarURLConnection) u.openConnection()).getJarFileURL().toURI()) : Path.of(u.toURI()).getParent());
            for (Path root : roots) {
                if (Files.isDirectory(root)) {
                    Path base = root.resolve(top);
                    try (var files = Files.walk(base)) {
                        for (Path p : files.filter(Files::isRegularFile).sorted().toList())
                            sink.accept(base.relativize(p).toString().replace('\\', '/'), () -> Files.readString(p));
                    }
                } else try (ZipFile zip = new ZipFile(root.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries()))
                        if (!e.isDirectory() && e.getName().startsWith(top + "/"))
                            sink.accept(e.getName().substring(top.length() + 1), () -> new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Couldn't read the " + top + " packs", e);
        }
    }
}
