// Stand-in for NeoForge's well-known folders: config/ in the server's folder, its working directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of("config").toAbsolutePath(); }
}
