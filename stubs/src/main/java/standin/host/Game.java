// Stand-in for what the Forge launcher and the integrated single-player game do around the mods: boot, ticks, menus, configs, render.
package standin.host;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.GrindstoneScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.permission.PermissionAPI;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Game {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;", SUB = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev");
    private static Game game;
    public final MinecraftServer server = new MinecraftServer();
    public ServerPlayer player;
    public Minecraft client;
    public LocalPlayer local;
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final Map<ModConfig.Type, Map<String, Object>> files = new EnumMap<>(ModConfig.Type.class);
    private int containerId;

    /** Boots the integrated game once per JVM with the given extra mods (id -> version); later calls return it. */
    public static synchronized Game start(Map<String, String> modList) {
        if (game == null) {
            try { game = new Game(modList); } catch (Exception e) { throw new IllegalStateException("Game boot failed", e); }
        }
        return game;
    }

    private record Found(String id, String cls, Path root, Object bus) { }

    private Game(Map<String, String> modList) throws Exception {
        // The side is fixed to the client, while Forge takes it from the launch target.
        FMLEnvironment.dist = Dist.CLIENT;
        modList.forEach(ModList.get()::add);
        List<Found> mods = new ArrayList<>(), subs = new ArrayList<>();
        for (Path root : modRoots()) scan(root, mods, subs);
        if (ModList.get().isLoaded("apotheosis")) dev.shadowsoffire.apotheosis.Apotheosis.init(); // mods.toml: ordering AFTER apotheosis
        // Mods are constructed one by one in the order the class path roots and their sorted class
        // files give, whereas Forge orders them by the dependencies and ordering declared in
        // mods.toml.
        for (Found mod : mods) {
            IEventBus bus = new EventBus();
            modBuses.add(bus);
            FMLJavaModLoadingContext.setModEventBus(bus);
            load(mod.cls).getConstructor().newInstance();
            for (Found sub : subs) // a subscriber belongs to its modid's mod, else to the first mod of its root
                if (mods.stream().filter(m -> m.id.equals(sub.id)).findFirst().orElse(mods.stream().filter(m -> m.root.equals(sub.root)).findFirst().get()) == mod)
                    (sub.bus instanceof String[] b && b[1].equals("MOD") ? bus : MinecraftForge.EVENT_BUS).register(load(sub.cls));
        }
        // RegisterEvent reaches the mods only for registries held in static fields of
        // ForgeRegistries, and no FMLCommonSetupEvent or FMLClientSetupEvent follows as it does in
        // Forge.
        for (var f : ForgeRegistries.class.getFields())
            if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof IForgeRegistry<?> r) postMods(new RegisterEvent(r));
        for (ModConfig.Type t : ModConfig.Type.values()) files.put(t, new HashMap<>());
        // Configs load from in-memory maps that start empty, not from TOML files on disk as in
        // Forge.
        ModLoadingContext.get().configs().forEach((t, spec) -> spec.load(files.get(t)));
        // client resources
        postMods(new RegisterKeyMappingsEvent());
        RegisterClientReloadListenersEvent reloaders = new RegisterClientReloadListenersEvent();
        postMods(reloaders);
        ResourceManager assets = new ResourceManager(PackType.CLIENT_RESOURCES);
        Map<String, String> lang = new HashMap<>();
        // Only en_us files are read, while the game lays the selected language over en_us.
        assets.m_214159_("lang", id -> id.getPath().equals("lang/en_us.json")).values().forEach(json -> lang.putAll(new Gson().<Map<String, String>>fromJson(json, Map.class)));
        Language.load(lang);
        for (PreparableReloadListener l : reloaders.getListeners()) l.reload(assets);
        // server
        reload();
        PermissionAPI.initialize();
        login();
        // This is posted only here at boot, while Forge posts it whenever the client receives the
        // server's command tree, so a later login through reset builds no new client commands.
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client.commands()));
    }

    /** The player joins: server and client players, game mode, client and the network link. */
    private void login() {
        player = new ServerPlayer(server, server.overworld(), PROFILE);
        server.m_6846_().add(player);
        MultiPlayerGameMode mode = new MultiPlayerGameMode(server, player);
        local = new LocalPlayer(server.overworld(), PROFILE);
        if (client == null) client = new Minecraft(local, mode);
        else { client.f_91074_ = local; client.gameMode = mode; }
        NetworkRegistry.connect(player);
    }

    /**
     * Server and client tick in turn on the calling thread, with queued packets delivered inside
     * the tick, whereas the integrated server runs on its own thread.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.runTasks();
        NetworkRegistry.deliver(NetworkDirection.PLAY_TO_SERVER);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        sync();
        NetworkRegistry.deliver(NetworkDirection.PLAY_TO_CLIENT);
        client.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The server's player updates (levels, abilities, inventory) reach the client's player. */
    private void sync() {
        // Only these fields reach the client and are copied directly, while in the game the server
        // sends such changes as packets.
        local.f_36078_ = player.f_36078_;
        local.m_150110_().f_35937_ = player.m_150110_().f_35937_;
        local.spectator = player.spectator;
        for (int i = 0; i < player.m_150109_().getContainerSize(); i++) local.m_150109_().setItem(i, player.m_150109_().getItem(i).m_41777_());
    }

    public void ticks(int n) { for (int i = 0; i < n; i++) tick(); }

    /** Lets ms pass on the clock, then runs one tick. */
    public void advance(long ms) { Util.advance(ms); tick(); }

    public AnvilMenu openAnvil() {
        AnvilMenu menu = new AnvilMenu(++containerId, player.m_150109_(), access());
        open(menu, new AnvilScreen(menu, local.m_150109_(), Component.m_237115_("container.repair")));
        return menu;
    }

    public GrindstoneMenu openGrindstone() {
        GrindstoneMenu menu = new GrindstoneMenu(++containerId, player.m_150109_(), access());
        open(menu, new GrindstoneScreen(menu, local.m_150109_(), Component.m_237115_("container.grindstone_title")));
        return menu;
    }

    private ContainerLevelAccess access() { return ContainerLevelAccess.create(server.overworld(), new BlockPos(0, 64, 0)); }

    private void open(AbstractContainerMenu menu, net.minecraft.client.gui.screens.Screen screen) {
        player.openMenu(menu);
        local.f_36096_ = menu; // the integrated client sees the very same menu
        client.m_91152_(screen);
        tick();
    }

    /** The client closes its screen and the server its container. */
    public void closeMenu() {
        client.m_91152_(null);
        local.f_36096_ = local.inventoryMenu;
        if (player.f_36096_ != player.inventoryMenu) player.closeContainer();
    }

    /** The admin edits a config file: that config reloads with the edited value. */
    public void config(ModConfig.Type type, String path, Object value) {
        files.get(type).put(path, value);
        ModLoadingContext.get().configs().get(type).load(files.get(type));
    }

    /** The /reload command: the server data listeners (gathered afresh) and the advancements reload. */
    public void reload() {
        AddReloadListenerEvent e = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(e);
        server.m_129889_().reload(server.resources());
        for (PreparableReloadListener l : e.getListeners()) l.reload(server.resources());
    }

    public void logout() {
        if (player.m_9232_()) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.f_36096_ != player.inventoryMenu) player.closeContainer();
        player.disconnect();
        server.m_6846_().remove(player);
        NetworkRegistry.connect(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.m_91152_(null);
        local.f_36096_ = local.inventoryMenu;
    }

    public void stop() {
        logout();
        // Forge posts ServerStoppingEvent before ServerStoppedEvent, but only the latter is posted
        // here.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Back to a fresh state for the next test (a logged-out player joins again). */
    public void reset() {
        if (player.m_9232_()) login();
        closeMenu();
        for (Player p : List.of(player, local)) {
            for (int i = 0; i < p.m_150109_().getContainerSize(); i++) p.m_150109_().setItem(i, ItemStack.f_41583_);
            p.f_36096_.setCarried(ItemStack.f_41583_);
            p.f_36078_ = 0;
            p.m_150110_().f_35937_ = false;
            p.spectator = false;
            p.actionBar.clear();
            p.chat.clear();
        }
        client.chat.clear();
        client.m_91106_().played.clear();
        NetworkRegistry.connect(player);
        NetworkRegistry.log().clear();
        files.values().forEach(Map::clear);
        ModLoadingContext.get().configs().forEach((t, spec) -> spec.load(files.get(t)));
        PermissionAPI.setHandler(null);
        Util.release();
        client.setFocused(true);
        client.setPaused(false);
    }

    /** Renders the client's screen to a PNG file. */
    public void screenshot(Path png) {
        try {
            if (png.getParent() != null) Files.createDirectories(png.getParent());
            ImageIO.write(client.render(), "png", png.toFile());
        } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    private static Class<?> load(String name) throws ClassNotFoundException { return Class.forName(name, true, Game.class.getClassLoader()); }

    private void postMods(Event e) { modBuses.forEach(b -> b.post(e)); }

    /** Class path roots holding META-INF/mods.toml (directories or jars). */
    private static Set<Path> modRoots() throws Exception {
        Set<Path> roots = new LinkedHashSet<>();
        for (URL u : Collections.list(Game.class.getClassLoader().getResources("META-INF/mods.toml")))
            roots.add(u.getProtocol().equals("jar") ? Path.of(((JarURLConnection) u.openConnection()).getJarFileURL().toURI()) : Path.of(u.toURI()).getParent().getParent());
        return roots;
    }

    /** Reads mods.toml (ids, versions) and finds the @Mod and this side's @EventBusSubscriber classes by their bytes, loading none. */
    private static void scan(Path root, List<Found> mods, List<Found> subs) throws IOException {
        try (FileSystem fs = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root, (ClassLoader) null)) {
            Path base = fs == null ? root : fs.getPath("/");
            Map<String, String> versions = new HashMap<>();
            String id = null;
            for (String line : Files.readAllLines(base.resolve("META-INF/mods.toml"))) {
                String[] kv = line.trim().split("\\s*=\\s*\"", 2);
                // Only modId and version keys are read, and a version beginning with $, such as a
                // jar version placeholder, stays 0.0NONE, whereas Forge fills it from the jar
                // manifest.
                if (line.trim().startsWith("[")) id = line.trim().equals("[[mods]]") ? "" : null;
                else if (id != null && kv.length == 2 && kv[0].equals("modId")) versions.put(id = kv[1].replace("\"", ""), "0.0NONE");
                else if (id != null && kv.length == 2 && kv[0].equals("version") && !kv[1].startsWith("$")) versions.put(id, kv[1].replace("\"", ""));
            }
            try (Stream<Path> walk = Files.walk(base)) {
                for (Path p : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        Map<String, Object> v = new HashMap<>();
                        for (int i = 0; a.values != null && i < a.values.size(); i += 2) v.put((String) a.values.get(i), a.values.get(i + 1));
                        String cls = node.name.replace('/', '.');
                        if (a.desc.equals(MOD)) {
                            mods.add(new Found((String) v.get("value"), cls, root, null));
                            ModList.get().add((String) v.get("value"), versions.getOrDefault(v.get("value"), "0.0NONE"));
                        } else if (a.desc.equals(SUB) && (!(v.get("value") instanceof List<?> d) || d.stream().anyMatch(x -> ((String[]) x)[1].equals(FMLEnvironment.dist.name())))) {
                            subs.add(new Found((String) v.getOrDefault("modid", ""), cls, root, v.get("bus")));
                        }
                    }
                }
            }
        }
    }
}
