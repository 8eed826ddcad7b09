/*
 * Drives the plugin that plugin.yml names through StandInServer and judges it only from outside:
 * whether a click comes back cancelled, how much beef remains, and whether a pup exists after
 * ticking. JUnit makes a new instance for each test, so every test starts with a freshly enabled
 * plugin and a survival player holding 9 beef.
 */
package com.ralvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.destroystokyo.paper.entity.Pathfinder;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.StandInServer;
import standin.StandInServer.Dog;

class RalvoVoTest {
    final StandInServer server = new StandInServer();
    final JavaPlugin plugin = server.enable();
    final World world = server.world("world");
    final ItemStack beef = new ItemStack(Material.BEEF, 9);
    final StandInServer.Human player = server.new Human(new Location(world, 0, 64, 3), beef);

    Dog wolf(double x) { return server.new Dog(new Location(world, x, 64, 0)); }

    boolean feed(Dog wolf) { return server.click(player, wolf, EquipmentSlot.HAND).isCancelled(); }

    @Test
    void reEnabledPluginForgetsLove() {
        Dog wolf = wolf(0);
        assertTrue(feed(wolf));
        server.disable();
        server.enable();
        assertTrue(feed(wolf));
        // Both feeds took beef, 9 − 2 = 7, so the love set before disabling was gone after
        // re-enabling.
        assertEquals(7, beef.getAmount());
    }

    @Test
    void feedingTakesOneItemAndRefusesAWolfInLove() {
        Dog wolf = wolf(0);
        assertTrue(feed(wolf));
        assertTrue(feed(wolf));
        player.setGameMode(GameMode.CREATIVE);
        assertTrue(feed(wolf(20)));
        // 9 − 1 = 8: the repeat feed is cancelled but takes nothing, and the creative-mode feed
        // takes nothing either.
        assertEquals(8, beef.getAmount());
    }

    @Test
    void leavesOtherClicksAlone() {
        Dog wild = wolf(0), tamed = wolf(0), baby = wolf(0);
        tamed.setTamed(true);
        baby.setBaby();
        assertFalse(server.click(player, wild, EquipmentSlot.OFF_HAND).isCancelled());
        assertFalse(feed(tamed) || feed(baby));
        StandInServer.Human emptyHanded = server.new Human(wild.getLocation(), new ItemStack(Material.AIR, 1));
        assertFalse(server.click(emptyHanded, wild, EquipmentSlot.HAND).isCancelled());
        assertEquals(9, beef.getAmount());
    }

    @Test
    void fedWolvesMeetAndBreedThenCoolDown() {
        Dog a = wolf(0);
        feed(a);
        feed(wolf(5));
        server.tick(200);
        Dog pup = server.pup();
        // The pup spawns near the midpoint of the wolves at x 0 and 5, within 0.3 of 2.5.
        assertEquals(2.5, pup.getLocation().getX(), 0.3);
        assertFalse(pup.isTamed());
        assertEquals((byte) 1, pup.get(new NamespacedKey(plugin, "wild_bred"), PersistentDataType.BYTE));
        // The click is still cancelled, yet beef stays at 7, so a wolf that has just bred is
        // refused.
        assertTrue(feed(a));
        assertEquals(7, beef.getAmount());
    }

    @Test
    void wolvesBeyondTheSearchBoxNeverPair() {
        Dog a = wolf(0);
        feed(a);
        // Only the gap differs from the breeding test, 8.5 blocks instead of 5, and a never moves
        // toward b.
        feed(wolf(8.5));
        server.tick(200);
        assertNull(server.pup());
        assertEquals(0, a.getLocation().getX());
    }

    @Test
    void wolvesWithoutPathfinderMeetByVelocity() {
        for (double x : new double[] {0, 5}) {
            feed(server.new Dog(new Location(world, x, 64, 0)) {
                @Override public Pathfinder getPathfinder() { throw new NoSuchMethodError(); }
            });
        }
        server.tick(200);
        assertNotNull(server.pup());
    }

    @Test
    void pairWithADeadWolfIsDropped() {
        Dog a = wolf(0), b = wolf(5);
        feed(a);
        feed(b);
        server.tick(1);
        b.die();
        server.tick(200);
        assertNull(server.pup());
        assertTrue(feed(a));
        // a took beef again, 9 − 3 = 6, so dropping the pair also cleared its love.
        assertEquals(6, beef.getAmount());
    }
}
