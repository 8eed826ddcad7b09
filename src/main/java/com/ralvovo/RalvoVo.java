/*
 * Lets players feed meat to untamed adult wolves so that the wolves breed without being tamed. A
 * right-click with food puts a wolf into a timed love state in inLove. A repeating task then
 * expires old love entries and matches nearby wolves in love into BreedPair records. It walks each
 * pair toward each other until they touch, then spawns a baby with a random variant between them.
 * Both parents then get an expiry time in breedCooldown that blocks further feeding, and all of
 * this state is keyed by entity UUID and cleared on disable.
 */
package com.ralvovo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RalvoVo extends JavaPlugin implements Listener {

    // ----- TUNING -----
    private static final Set<Material> BREEDING_FOODS = EnumSet.of(
            Material.BEEF, Material.COOKED_BEEF,
            Material.PORKCHOP, Material.COOKED_PORKCHOP,
            Material.CHICKEN, Material.COOKED_CHICKEN,
            Material.MUTTON, Material.COOKED_MUTTON,
            Material.RABBIT, Material.COOKED_RABBIT,
            Material.ROTTEN_FLESH
    );

    /**
     * Cooldown is stored as an absolute expiry time (now plus this), whereas love entries store
     * their start time; 5 × 60 × 1000 = 300000 ms.
     */
    private static final long BREED_COOLDOWN_MS     = 5L * 60L * 1000L;
    private static final long LOVE_DURATION_MS      = 30L * 1000L;
    /**
     * Half-size of the box searched around each wolf, so a partner can be up to 8 blocks away on
     * each axis.
     */
    private static final double PAIR_SEARCH_RANGE   = 8.0;
    /**
     * Breeding fires once the two wolves' locations are this close; a pair that never gets this
     * close is dropped after PAIR_TIMEOUT_MS.
     */
    private static final double TOUCH_DISTANCE      = 0.5;
    private static final double WALK_SPEED          = 1.1; // Paper AI speed multiplier (for moveTo)
    private static final long PAIR_TIMEOUT_MS       = 20L * 1000L;
    // ------------------

    private final ConcurrentHashMap<UUID, Long> inLove = new ConcurrentHashMap<>();
    /**
     * Wolf UUID to the epoch millis when it may be fed again; entries are only cleared on disable,
     * and past times are ignored by the now < cd check in onInteract.
     */
    private final ConcurrentHashMap<UUID, Long> breedCooldown = new ConcurrentHashMap<>();
    /**
     * Read and changed from the event handler and the scheduled task, which both run on the main
     * server thread.
     */
    private final List<BreedPair> activePairs = new ArrayList<>();
    private final Random random = new Random();
    private NamespacedKey babyKey;

    /**
     * Two wolves matched for breeding, plus the time of the match, which tickPairs uses for the
     * timeout.
     */
    private static final class BreedPair {
        final UUID a, b;
        final long startTime;
        BreedPair(UUID a, UUID b, long startTime) {
            this.a = a; this.b = b; this.startTime = startTime;
        }
    }

    @Override
    public void onEnable() {
        // Key for the byte flag written into each bred baby's persistent data.
        babyKey = new NamespacedKey(this, "wild_bred");
        getServer().getPluginManager().registerEvents(this, this);
        // Runs 1 tick after enable, then every 2 ticks; love expiry and pairing run first, so a
        // pair formed in this run already moves in the same run.
        new BukkitRunnable() {
            @Override
            public void run() {
                tickLove();
                tickPairs();
            }
        }.runTaskTimer(this, 1L, 2L);
        getLogger().info("RalvoVo enabled.");
    }

    @Override
    public void onDisable() {
        inLove.clear();
        breedCooldown.clear();
        activePairs.clear();
        getLogger().info("RalvoVo disabled.");
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        // The interact event can fire once per hand, so only the main-hand event is handled and
        // one click feeds only once.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (!(event.getRightClicked() instanceof Wolf wolf)) return;
        if (wolf.isTamed()) return;

        Player player = event.getPlayer();
        ItemStack inHand = player.getInventory().getItemInMainHand();
        if (inHand == null || !BREEDING_FOODS.contains(inHand.getType())) return;
        if (!wolf.isAdult()) return;

        long now = System.currentTimeMillis();
        Long cd = breedCooldown.get(wolf.getUniqueId());
        // While on cooldown the click is cancelled, so no food is taken and the server does not
        // apply its own handling.
        if (cd != null && now < cd) {
            event.setCancelled(true);
            return;
        }

        // A wolf that is already in love or paired refuses more food.
        if (isInLove(wolf, now) || isInActivePair(wolf.getUniqueId())) {
            event.setCancelled(true);
            return;
        }

        // Cancelled before the food is consumed so the server does not also handle the click;
        // creative players keep their item.
        event.setCancelled(true);
        if (player.getGameMode() != GameMode.CREATIVE) {
            inHand.setAmount(inHand.getAmount() - 1);
        }
        // Stores the start time, so the wolf stays in love for LOVE_DURATION_MS from now unless it
        // is paired sooner.
        inLove.put(wolf.getUniqueId(), now);
        showHearts(wolf);
    }

    private void tickLove() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Long>> it = inLove.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            if (now - e.getValue() > LOVE_DURATION_MS) it.remove();
        }
        formPairs(now);
    }

    private void formPairs(long now) {
        // Working set of wolves in love, minus those already paired; it shrinks as pairs form.
        Set<UUID> available = new HashSet<>(inLove.keySet());
        for (BreedPair p : activePairs) {
            available.remove(p.a);
            available.remove(p.b);
        }
        // Loops over a snapshot because available is changed inside the loop; the contains check
        // skips a wolf taken as a partner earlier in the same pass.
        for (UUID id : new HashSet<>(available)) {
            if (!available.contains(id)) continue;
            Wolf wolf = findWolf(id);
            // A wolf that cannot be found or is gone loses its love state.
            if (wolf == null || !wolf.isValid() || wolf.isDead()) {
                inLove.remove(id);
                available.remove(id);
                continue;
            }
            Wolf partner = null;
            // The first wolf that qualifies wins, in the order getNearbyEntities returns, with no
            // nearest-first sorting.
            for (Entity e : wolf.getNearbyEntities(PAIR_SEARCH_RANGE, PAIR_SEARCH_RANGE, PAIR_SEARCH_RANGE)) {
                if (!(e instanceof Wolf other)) continue;
                UUID oid = other.getUniqueId();
                if (oid.equals(id)) continue;
                if (!available.contains(oid)) continue;
                if (other.isTamed() || !other.isAdult()) continue;
                if (!other.isValid() || other.isDead()) continue;
                partner = other;
                break;
            }
            // Both wolves leave inLove when paired, so if the pair later fails they must be fed
            // again. Example: A and B are fed 10 s apart within 8 blocks; on A's next pass B
            // qualifies and a pair starts.
            if (partner != null) {
                UUID pid = partner.getUniqueId();
                inLove.remove(id);
                inLove.remove(pid);
                available.remove(id);
                available.remove(pid);
                activePairs.add(new BreedPair(id, pid, now));
            }
        }
    }

    private void tickPairs() {
        long now = System.currentTimeMillis();
        Iterator<BreedPair> it = activePairs.iterator();
        while (it.hasNext()) {
            BreedPair pair = it.next();
            Wolf a = findWolf(pair.a);
            Wolf b = findWolf(pair.b);
            if (a == null || b == null
                    || !a.isValid() || !b.isValid()
                    || a.isDead() || b.isDead()) {
                it.remove();
                continue;
            }
            // A pair that has not touched within 20 s is dropped.
            if (now - pair.startTime > PAIR_TIMEOUT_MS) {
                it.remove();
                continue;
            }
            // Location.distance throws for locations in different worlds, so this check must come
            // before the distance call.
            if (!a.getWorld().equals(b.getWorld())) {
                it.remove();
                continue;
            }

            double dist = a.getLocation().distance(b.getLocation());
            if (dist <= TOUCH_DISTANCE) {
                breed(a, b, now);
                it.remove();
            } else {
                // Each wolf targets the other's current location, and the move is re-issued every
                // 2 ticks as both wolves move.
                walkToward(a, b);
                walkToward(b, a);
            }
        }
    }

    /**
 * Pathfind toward target. Tries Paper's pathfinder first,
 * falls back to velocity if unavailable.
 */
private void walkToward(Wolf mover, Wolf target) {
    Location tLoc = target.getLocation();

    // Try Paper pathfinder API
    boolean pathed = false;
    // getPathfinder is a Paper API; if calling it fails for any reason, the catch leaves pathed
    // false and velocity is used instead.
    try {
        mover.getPathfinder().moveTo(tLoc, WALK_SPEED);
        pathed = true;
    } catch (Throwable ignored) {}

    if (!pathed) {
        // Velocity fallback
        Vector dir = tLoc.toVector().subtract(mover.getLocation().toVector());
        // Only horizontal movement is steered; the existing vertical velocity is kept below so
        // gravity and jumps still apply.
        dir.setY(0);
        // Below 0.01 blocks of horizontal separation the direction is too small to normalize
        // meaningfully.
        if (dir.lengthSquared() <= 1e-4) return;
        // A fixed speed of 0.08 blocks per tick toward the target; for example, an offset of 3
        // east and 4 north gives (0.048, 0.064).
        dir.normalize().multiply(0.08);
        Vector vel = mover.getVelocity();
        mover.setVelocity(new Vector(dir.getX(), vel.getY(), dir.getZ()));
    }
}

    private void breed(Wolf a, Wolf b, long now) {
        breedCooldown.put(a.getUniqueId(), now + BREED_COOLDOWN_MS);
        breedCooldown.put(b.getUniqueId(), now + BREED_COOLDOWN_MS);

        // Stop pathfinding
        try {
            a.getPathfinder().stopPathfinding();
            b.getPathfinder().stopPathfinding();
        } catch (Throwable ignored) {}

        showHearts(a);
        showHearts(b);

        // Midpoint of the two parents, in a's world, which tickPairs has already confirmed is b's
        // world.
        Location spawnLoc = new Location(a.getWorld(),
                (a.getLocation().getX() + b.getLocation().getX()) / 2.0,
                (a.getLocation().getY() + b.getLocation().getY()) / 2.0,
                (a.getLocation().getZ() + b.getLocation().getZ()) / 2.0);
        Wolf baby = (Wolf) spawnLoc.getWorld().spawnEntity(spawnLoc, EntityType.WOLF);
        baby.setBaby();
        baby.setTamed(false);
        baby.setVariant(randomWolfVariant());

        PersistentDataContainer pdc = baby.getPersistentDataContainer();
            // Value 1 marks this wolf as bred through this plugin.
            pdc.set(babyKey, PersistentDataType.BYTE, (byte) 1);
        showHearts(baby);
    }

    private boolean isInLove(Wolf wolf, long now) {
        Long start = inLove.get(wolf.getUniqueId());
        if (start == null) return false;
        // Lazy expiry, so a wolf whose love ran out between task runs can be fed again at once.
        if (now - start > LOVE_DURATION_MS) {
            inLove.remove(wolf.getUniqueId());
            return false;
        }
        return true;
    }

    private boolean isInActivePair(UUID id) {
        for (BreedPair p : activePairs) {
            if (p.a.equals(id) || p.b.equals(id)) return true;
        }
        return false;
    }

    private Wolf findWolf(UUID id) {
        // Looks up the entity by UUID; a result that is not a wolf yields null, which callers
        // treat as gone.
        Entity e = getServer().getEntity(id);
        if (e instanceof Wolf w) return w;
        return null;
    }

    private Wolf.Variant randomWolfVariant() {
        List<Wolf.Variant> variants = new ArrayList<>();
        for (Wolf.Variant v : Registry.WOLF_VARIANT) variants.add(v);
        // Fallback when the variant registry yields nothing to pick from.
        if (variants.isEmpty()) return Wolf.Variant.PALE;
        return variants.get(random.nextInt(variants.size()));
    }

    private void showHearts(Wolf wolf) {
        Location loc = wolf.getLocation();
        // Particles are only spawned when the location has a world.
        if (loc.getWorld() == null) return;
        loc.getWorld().spawnParticle(Particle.HEART,
                loc.clone().add(0, 0.8, 0),
                5, 0.4, 0.4, 0.4, 0.0);
    }
}
