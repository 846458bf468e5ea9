// The start example: does the host's part, as a NeoForge dedicated server would, on the
// stand-ins of stubs/, and no more. Its steps are public so that the tests join the mod the same way.
package host;

import java.util.UUID;

import com.dorlanor.DorlaNor;
import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Holds no state of its own: apart from load, whose setup event goes to its own mod bus, the steps
 * post on NeoForge.EVENT_BUS, a static bus that every server in the same JVM shares.
 */
public final class ExampleServer {

    private ExampleServer() {}

    /**
     * Load comes before start so that the mod exists when start posts the command registration and
     * started events.
     */
    public static void main(String[] args) throws InterruptedException {
        load();
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 0, 0);
        ServerPlayer sam = join(server, "Sam", 8, 8);
        tick(server, 1);
        // The shared-stats tests expect the next tick to copy such an inventory change to the
        // other living player.
        alex.getInventory().items.set(0, new ItemStack("diamond", 3));
        alex.addEffect(new MobEffectInstance(Holder.direct(new MobEffect("speed")), 6000, 1));
        // Sam drops from 20 to 16.5 health, and DamageTest expects the hit to be announced with
        // the zombie's name and the hearts left.
        hurt(sam, new DamageSource(new DamageType("mob"), new Mob(EntityType.ZOMBIE, server.overworld())), 3.5f);
        tick(server, 1);
        printPlayers(server);
        // Per the death tests, this death ends the run and the respawn that follows starts a new
        // one.
        die(sam);
        respawn(sam);
        // Level 4 meets the command's requirement, while CommandTest shows level 1 refused with an
        // IllegalArgumentException; the run itself starts on the next tick.
        server.getCommands().getDispatcher().execute("dorlanor reset", new CommandSourceStack(server, 4));
        // A running server, 20 ticks a second for 5 seconds: the runs that the joins near 0,0 asked
        // for 40 ticks later come in there.
        for (int i = 0; i < 100; i++) {
            tick(server, 1);
            // 50 ms per tick gives real seconds to the timer, which StartTest shows refreshing
            // every 20 ticks.
            Thread.sleep(50);
        }
        printPlayers(server);
        Scoreboard scoreboard = server.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        System.out.println("Sidebar : " + sidebar.getDisplayName().getString()
            + " (" + scoreboard.getObjective("sf_timer").getDisplayName().getString() + ")");
        scoreboard.listPlayerScores(sidebar).forEach((line, score) -> System.out.println("  " + line + " : " + score));
    }

    // -------------------------------------------------------------------------
    // Le rôle de l'hôte
    // -------------------------------------------------------------------------

    /** The loader: the mod bus, the mod constructed with it, then the common setup. */
    public static void load() {
        // A new mod bus per call: loading twice builds a second mod on a second bus, and the setup
        // event reaches only this one.
        IEventBus modBus = BusBuilder.builder().build();
        new DorlaNor(modBus);
        modBus.post(new FMLCommonSetupEvent());
    }

    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public static ServerPlayer join(MinecraftServer server, String name, double x, double z) {
        // A random UUID per call, so two joins under one name still make two players.
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, 64, z);
        // The player is listed before the logged-in event, so a handler that walks the player list
        // already sees the newcomer.
        server.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    public static void hurt(ServerPlayer player, DamageSource source, float amount) {
        // Health drops by the full amount, with no armor or absorption step, and before the event,
        // so handlers read the result: 20 - 3.5 gives 16.5.
        player.setHealth(player.getHealth() - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(player, source, amount));
    }

    /**
     * The player stays listed at zero health until respawn restores it.
     */
    public static void die(ServerPlayer player) {
        player.setHealth(0);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(player));
    }

    public static void respawn(ServerPlayer player) {
        player.setHealth(player.getMaxHealth());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    private static void printPlayers(MinecraftServer server) {
        // Main-inventory stacks are listed only when not empty, and the whole inventory shows as
        // "vide" when it holds none.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            System.out.printf("%s : santé %.1f/%.0f, absorption %.1f, faim %d, saturation %.1f, effets %d, inventaire %s, position %s%n",
                p.getGameProfile().getName(), p.getHealth(), p.getMaxHealth(), p.getAbsorptionAmount(),
                p.getFoodData().getFoodLevel(), p.getFoodData().getSaturationLevel(), p.getActiveEffects().size(),
                p.getInventory().isEmpty() ? "vide" : p.getInventory().items.stream().filter(stack -> !stack.isEmpty()).toList(),
                p.blockPosition());
        }
    }
}
