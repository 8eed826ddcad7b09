// Stand-in for a Paper server: it loads the plugin, raises its click event, runs its timer and keeps
// its worlds and entities.
package standin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import com.destroystokyo.paper.entity.Pathfinder;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class StandInServer implements Server, PluginManager {
    private static final double WALK_PACE = 0.1; // blocks a tick at speed 1
    private static final double FRICTION = 0.6;  // share of velocity kept after each tick

    private final Map<String, Place> worlds = new HashMap<>();
    private final Map<UUID, Thing> entities = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long ticks;

    public JavaPlugin enable() {
        if (plugin == null) {
            // Loaded once, as Paper does. plugin.yml is flat, so it reads as properties.
            try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
                Properties yml = new Properties();
                yml.load(in);
                plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("plugin.yml names no loadable plugin", e);
            }
            plugin.init(this);
        }
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
        listeners.clear();
        tasks.clear();
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public Entity getEntity(UUID id) { return entities.get(id); }
    @Override public void registerEvents(Listener listener, Plugin owner) { listeners.add(listener); }

    public PlayerInteractEntityEvent click(Player player, Entity entity, EquipmentSlot hand) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, hand);
        for (Listener listener : listeners) {
            for (Method m : listener.getClass().getMethods()) {
                // Only public methods are scanned, and handlers run in registration order, whereas
                // Bukkit also registers non-public handlers and calls them by priority.
                if (!m.isAnnotationPresent(EventHandler.class) || !m.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    m.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // No vanilla interaction follows an uncancelled click here, so nothing else feeds, tames
        // or breeds the wolf.
        return event;
    }

    public BukkitTask schedule(Runnable job, long delay, long period) {
        Task task = new Task(job, ticks + delay, period);
        tasks.add(task);
        return task;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            ticks++;
            entities.values().forEach(Thing::move);
            for (Task task : tasks) {
                // ticks is raised before this check, so a task with delay 0 and period 20
                // scheduled at tick 0 first runs at tick 20, whereas Bukkit runs it on the next
                // tick.
                if (ticks >= task.first && (ticks - task.first) % task.period == 0) task.job.run();
            }
        }
    }

    public World world(String name) { return worlds.computeIfAbsent(name, Place::new); }

    public Dog pup() {
        for (Thing t : entities.values()) if (t instanceof Dog d && !d.isAdult()) return d;
        return null;
    }

    private record Task(Runnable job, long first, long period) implements BukkitTask {}

    private final class Place implements World {
        final String name;

        Place(String name) { this.name = name; }

        /**
         * Always builds a Dog, whatever type is asked for, unlike Paper.
         */
        @Override public Entity spawnEntity(Location location, EntityType type) { return new Dog(location); }

        @Override
        public void spawnParticle(Particle particle, Location at, int count,
                double offsetX, double offsetY, double offsetZ, double extra) {
            System.out.printf("%d %s in %s at %.2f %.2f %.2f%n", count, particle, name, at.getX(), at.getY(), at.getZ());
        }
    }

    // An entity, which is its own data container.
    public class Thing implements Entity, PersistentDataContainer {
        final UUID id = UUID.randomUUID();
        final Map<NamespacedKey, Object> data = new HashMap<>();
        Location location;
        Vector velocity = new Vector(0, 0, 0);
        boolean dead;

        Thing(Location location) { this.location = location.clone(); entities.put(id, this); }

        @Override public UUID getUniqueId() { return id; }
        @Override public Location getLocation() { return location.clone(); }
        @Override public World getWorld() { return location.getWorld(); }
        @Override public boolean isValid() { return !dead; }
        @Override public boolean isDead() { return dead; }
        /**
         * Returns the live vector, so changing it changes the velocity; Paper hands out a copy.
         */
        @Override public Vector getVelocity() { return velocity; }
        @Override public void setVelocity(Vector velocity) { this.velocity = velocity; }
        @Override public PersistentDataContainer getPersistentDataContainer() { return this; }
        @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }
        @SuppressWarnings("unchecked")
        @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) data.get(key); }
        public void die() { dead = true; }

        @Override
        public List<Entity> getNearbyEntities(double x, double y, double z) {
            List<Entity> near = new ArrayList<>();
            for (Thing t : entities.values()) {
                Vector d = t.location.toVector().subtract(location.toVector());
                if (t != this && !t.dead && t.getWorld() == getWorld()
                        && Math.abs(d.getX()) <= x && Math.abs(d.getY()) <= y && Math.abs(d.getZ()) <= z) near.add(t);
            }
            return near;
        }

        void move() {
            location.add(velocity.getX(), velocity.getY(), velocity.getZ());
            velocity.multiply(FRICTION);
        }
    }

    // A wolf, wild and adult when spawned, which is its own pathfinder.
    public class Dog extends Thing implements Wolf, Pathfinder {
        boolean tamed, baby;
        Variant variant = Variant.PALE;
        Location goal;
        double speed;

        public Dog(Location location) { super(location); }

        @Override public boolean isTamed() { return tamed; }
        @Override public void setTamed(boolean tamed) { this.tamed = tamed; }
        @Override public boolean isAdult() { return !baby; }
        @Override public void setBaby() { baby = true; }
        @Override public void setVariant(Variant variant) { this.variant = variant; }
        @Override public Pathfinder getPathfinder() { return this; }

        /**
         * Always returns true and later walks straight there, whereas Paper's pathfinder returns
         * false when it finds no path.
         */
        @Override public boolean moveTo(Location loc, double speed) { goal = loc; this.speed = speed; return true; }
        @Override public void stopPathfinding() { goal = null; }

        @Override
        void move() {
            super.move();
            if (goal == null) return;
            // Straight toward the goal at the walking pace, stopping on it.
            Vector step = goal.toVector().subtract(location.toVector());
            step.multiply(Math.min(1, WALK_PACE * speed / Math.sqrt(step.lengthSquared())));
            location.add(step.getX(), step.getY(), step.getZ());
        }
    }

    public class Human extends Thing implements Player {
        final ItemStack hand;
        GameMode mode = GameMode.SURVIVAL;

        public Human(Location location, ItemStack hand) { super(location); this.hand = hand; }

        @Override public PlayerInventory getInventory() { return () -> hand; }
        @Override public GameMode getGameMode() { return mode; }
        public void setGameMode(GameMode mode) { this.mode = mode; }
    }

    // The example: a player feeds two wild wolves 5 blocks apart, which meet and have a pup.
    public static void main(String[] args) {
        StandInServer server = new StandInServer();
        server.enable();
        World world = server.world("world");
        ItemStack beef = new ItemStack(Material.BEEF, 2);
        Human player = server.new Human(new Location(world, 2, 64, 3), beef);
        for (int x : new int[] {0, 5}) {
            server.click(player, world.spawnEntity(new Location(world, x, 64, 0), EntityType.WOLF), EquipmentSlot.HAND);
        }
        for (int t = 0; t < 400 && server.pup() == null; t++) server.tick(1);
        System.out.println("Left in hand: " + beef.getAmount() + " " + beef.getType());
        Dog pup = server.pup();
        if (pup == null) throw new IllegalStateException("No pup was born in 20 s");
        Location at = pup.location;
        System.out.printf("Pup at %.2f %.2f %.2f: baby %b, %s, tamed %b, %s%n",
                at.getX(), at.getY(), at.getZ(), !pup.isAdult(), pup.variant, pup.isTamed(), pup.data);
        server.disable();
    }
}
