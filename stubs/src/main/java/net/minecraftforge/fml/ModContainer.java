// Stand-in for Forge's ModContainer: one loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModContainer {
    /**
     * The id has no getter, unlike Forge's getModId.
     */
    private final String id;
    private final IModInfo info;

    public ModContainer(String id, String version) {
        this.id = id;
        DefaultArtifactVersion v = new DefaultArtifactVersion(version);
        info = () -> v;
    }

    public IModInfo getModInfo() { return info; }
}
