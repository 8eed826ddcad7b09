// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;

    // Called by the server's loader before onEnable.
    public final void init(Server server) { this.server = server; }

    @Override public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }
    public void onEnable() {}
    public void onDisable() {}
}
