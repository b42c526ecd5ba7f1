// Stand-in for the game's client and its mod loader. It loads the mods on the class path as the loader
// does, with their mixins applied by the real Mixin library, then reads commands from standard input, one
// a line, and prints what the player would see. Arguments: game directory, player name, research file.
package org.evteza.standin;

import com.leclowndu93150.thaumaturge.api.capability.KnowledgeAccess;
import com.leclowndu93150.thaumaturge.api.research.IResearchEntry;
import com.leclowndu93150.thaumaturge.client.screen.research.EntryDetailScreen;
import com.leclowndu93150.thaumaturge.content.research.ResearchManager;
import com.leclowndu93150.thaumaturge.content.research.note.ResearchNoteData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Drives the mods by text commands instead of a game loop: nothing ticks, draws or takes input
 * unless a command on standard input asks for it, and each render prints what the graphics
 * recorded. Each launch call builds a new class loader and constructs every mod again, while the
 * Mixin transformer is set up only on the first call and then reused.
 */
public final class StandInClient {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        launch(args, System.in, System.out);
    }

    /**
     * Boots Mixin once with the mixin configs that the mods name, then plays in a new class loader that
     * loads every class that is not the JDK's itself, passing its bytes through the mixins.
     */
    public static synchronized void launch(String[] args, InputStream in, PrintStream out) throws Exception {
        if (transformer == null) {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
            // The event bus logs through Log4j, which has no backend here.
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
                Matcher config = MIXIN_CONFIG.matcher(read(toml));
                while (config.find()) {
                    Mixins.addConfiguration(config.group(1));
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = StandInMixinService.transformer;
        }
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(Path.of(entry).toUri().toURL());
        }
        ClassLoader loader = new URLClassLoader(classPath.toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                try (InputStream bytes = getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    byte[] transformed = transformer.transformClassBytes(name, name, bytes.readAllBytes());
                    return defineClass(name, transformed, 0, transformed.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass(StandInClient.class.getName()).getMethod("play", String[].class, InputStream.class, PrintStream.class)
                .invoke(null, args, in, out);
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes());
        }
    }

    /** Constructs each mod's @Mod class with the mod bus, posts the registration events, then plays. */
    public static void play(String[] args, InputStream input, PrintStream out) throws Exception {
        FMLPaths.setGameDir(Path.of(args[0]));
        RegistryAccess registries = new RegistryAccess(Map.of(IResearchEntry.REGISTRY_KEY, ResearchManager.load(Path.of(args[2]))));
        IEventBus modBus = BusBuilder.builder().build();
        ClassLoader loader = StandInClient.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
            Matcher id = MOD_ID.matcher(read(toml));
            // Only the first modId in each toml is read, so only one mod per jar or folder is
            // loaded, whereas the loader reads every [[mods]] entry.
            String modId = id.find() ? id.group(1) : "";
            Component.loadLanguage(modId);
            String spec = toml.toString();
            Path root = spec.startsWith("jar:")
                    ? FileSystems.newFileSystem(Path.of(URI.create(spec.substring(4, spec.indexOf("!/"))))).getPath("/")
                    : Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(file -> file.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        // Only a public constructor taking the event bus is tried, whereas FML
                        // also accepts ones taking the mod container or the dist; if it is
                        // missing, the checked exception ends play.
                        type.getConstructor(IEventBus.class).newInstance(modBus);
                        out.println("loaded mod " + modId);
                    }
                }
            }
        }
        RegisterKeyMappingsEvent keys = modBus.post(new RegisterKeyMappingsEvent());
        RegisterGuiLayersEvent layers = modBus.post(new RegisterGuiLayersEvent());
        keys.categories.forEach(category -> out.println("key category: " + category.label().getString()));
        keys.mappings.forEach(key -> out.println("key " + key.getTranslatedKeyMessage().getString() + ": "
                + Component.translatable(key.getName()).getString()));
        out.println("gui layers: " + layers.ids);

        Minecraft mc = Minecraft.getInstance();
        BufferedReader in = new BufferedReader(new InputStreamReader(input));
        double mouseX = 0;
        double mouseY = 0;
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            try {
                switch (word[0]) {
                    case "join" -> {
                        String[] address = (word[1].equals("local") ? "local:0" : word[2] + ":25565").split(":");
                        mc.player = new Player(args[1], registries);
                        mc.level = new Minecraft.ClientLevel();
                        mc.singleplayerServer = word[1].equals("local") ? new Minecraft.IntegratedServer(Path.of(word[2])) : null;
                        mc.currentServer = word[1].equals("server") ? new Minecraft.ServerData(word[2]) : null;
                        mc.connection = new Minecraft.ClientPacketListener(
                                InetSocketAddress.createUnresolved(address[0], Integer.parseInt(address[1])));
                    }
                    case "leave" -> {
                        mc.setScreen(null);
                        mc.player = null;
                        mc.level = null;
                        mc.connection = null;
                        mc.singleplayerServer = null;
                        mc.currentServer = null;
                    }
                    case "give" -> mc.player.inventory.add(new ItemStack(item(word[1]), Integer.parseInt(word[2]), null));
                    case "known" -> KnowledgeAccess.of(mc.player).known.add(Identifier.parse(word[1]));
                    case "complete" -> KnowledgeAccess.of(mc.player).complete.add(Identifier.parse(word[1]));
                    case "stage" -> KnowledgeAccess.of(mc.player).stages.put(Identifier.parse(word[1]), Integer.parseInt(word[2]) - 1);
                    case "learn" -> KnowledgeAccess.of(mc.player).known.add(
                            ResearchNoteData.learnKey(Identifier.parse(word[1]), Integer.parseInt(word[2]) - 1));
                    case "craft" -> KnowledgeAccess.of(mc.player).crafted.add(item(word[1]));
                    case "aspect" -> KnowledgeAccess.of(mc.player).aspects.put(word[1], Integer.parseInt(word[2]));
                    case "discover" -> KnowledgeAccess.of(mc.player).discovered.add(word[1]);
                    case "open" -> mc.setScreen(new EntryDetailScreen(Identifier.parse(word[1])));
                    case "key" -> {
                        switch (word[1].toLowerCase()) {
                            case "escape" -> {
                                if (mc.screen != null) {
                                    mc.screen.onClose();
                                }
                            }
                            case "f1" -> mc.options.hideGui = !mc.options.hideGui;
                            case "f3" -> mc.debugOverlay.shown = !mc.debugOverlay.shown;
                            default -> {
                                for (KeyMapping key : keys.mappings) {
                                    // Key mappings fire only on a one-letter command while no
                                    // screen is open, when the letter's upper case equals the key
                                    // code; the game also fires them from other keys and mouse
                                    // buttons.
                                    if (mc.screen == null && word[1].length() == 1 && key.getKey() == Character.toUpperCase(word[1].charAt(0))) {
                                        key.click();
                                    }
                                }
                            }
                        }
                    }
                    case "click", "drag", "release" -> {
                        double x = Double.parseDouble(word[1]);
                        double y = Double.parseDouble(word[2]);
                        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
                        if (mc.screen != null) {
                            switch (word[0]) {
                                case "click" -> mc.screen.mouseClicked(event, false);
                                case "drag" -> mc.screen.mouseDragged(event, x - mouseX, y - mouseY);
                                default -> mc.screen.mouseReleased(event);
                            }
                        }
                        mouseX = x;
                        mouseY = y;
                    }
                    // Only ClientTickEvent.Post is posted, and only on this command; NeoForge's
                    // Pre tick event is never posted.
                    case "tick" -> {
                        for (int i = 0; i < Integer.parseInt(word[1]); i++) {
                            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                        }
                    }
                    case "size" -> {
                        mc.guiWidth = Integer.parseInt(word[1]);
                        mc.guiHeight = Integer.parseInt(word[2]);
                        if (mc.screen != null) {
                            mc.screen.init(mc.guiWidth, mc.guiHeight);
                        }
                    }
                    case "render" -> {
                        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.guiWidth, mc.guiHeight);
                        layers.layers.forEach(layer -> layer.render(graphics, 1));
                        if (mc.screen != null) {
                            mc.screen.extractBackground(graphics, (int) mouseX, (int) mouseY, 1);
                            mc.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 1);
                        }
                        graphics.drawn.forEach(out::println);
                        out.println("end of frame");
                    }
                    case "quit" -> {
                        return;
                    }
                    case "" -> { }
                    default -> out.println("unknown command: " + line);
                }
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
    }

    private static Item item(String id) {
        return new Item(Identifier.parse(id));
    }
}
