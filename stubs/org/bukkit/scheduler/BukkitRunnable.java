// Stand-in for the Paper API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Schedules again on every call, whereas Bukkit throws IllegalStateException for a task
     * already scheduled.
     */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return ((StandInServer) plugin.getServer()).schedule(this, delay, period);
    }
}
