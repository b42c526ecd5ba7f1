// Stand-in for the game's client: the state the mod reads, set by the stand-in client's commands.
package net.minecraft.client;

import java.net.SocketAddress;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final DebugOverlay debugOverlay = new DebugOverlay();
    public final Font font = new Font();
    public Player player;
    public ClientLevel level;
    public Screen screen;
    public ClientPacketListener connection;
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;
    /**
     * The GUI size is a plain field, 427 by 240 unless a command changes it, whereas the game
     * takes it from its window's scaled size.
     */
    public int guiWidth = 427;
    public int guiHeight = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DebugOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(guiWidth, guiHeight);
        }
    }

    public static final class Options {
        public boolean hideGui;
    }

    public static final class DebugOverlay {
        public boolean shown;

        public boolean showDebugScreen() {
            return shown;
        }
    }

    public static final class ClientLevel {
    }

    public static final class ClientPacketListener {
        private final Connection connection;

        public ClientPacketListener(SocketAddress remote) {
            connection = new Connection(remote);
        }

        public Connection getConnection() {
            return connection;
        }
    }

    public static final class Connection {
        private final SocketAddress remote;

        Connection(SocketAddress remote) {
            this.remote = remote;
        }

        public SocketAddress getRemoteAddress() {
            return remote;
        }
    }

    public record IntegratedServer(Path saveDir) {
        public Path getWorldPath(LevelResource resource) {
            return saveDir.resolve(resource.path());
        }
    }

    public static final class ServerData {
        public final String ip;

        public ServerData(String ip) {
            this.ip = ip;
        }
    }
}
