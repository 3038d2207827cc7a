/*
 * Stand-in launcher for Minecraft 1.21 with Fabric Loader (not the game): loads the mods, makes
 * the client, runs each `client` entrypoint, opens the title screen, then runs the commands read
 * from standard input, one a line, with one client tick and one frame after each.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5250;

public final class Main {
    private final class_310 client;
    private class_332 lastFrame = new class_332();
    private double mouseX, mouseY;

    private Main(class_310 client) { this.client = client; }

    /** `--gameDir DIR` (default run). The game, the class path and the mod jars share one class loader. */
    public static void main(String[] args) throws Exception {
        // Only a --gameDir given as the first argument is read, with run as the default; the
        // game's main takes its options in any order.
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run");
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(Path.of(entry).toUri().toURL());
        if (Files.isDirectory(gameDir.resolve("mods"))) try (DirectoryStream<Path> jars = Files.newDirectoryStream(gameDir.resolve("mods"), "*.jar")) {
            for (Path jar : jars) urls.add(jar.toUri().toURL());
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> main = loader.loadClass(Main.class.getName());
        Object game = main.getMethod("start", Path.class).invoke(null, gameDir);
        Method command = main.getMethod("command", String.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Where the game runs a render loop, this stub does nothing between lines: each input line
        // is one command, and end of input ends the loop.
        for (String line; (line = in.readLine()) != null; ) {
            String out = (String) command.invoke(game, line);
            if (!out.isEmpty()) System.out.println(out);
        }
    }

    /** Loads the mods of a game folder, starts the client and opens the title screen. */
    public static Main start(Path gameDir) throws IOException {
        FabricLoader loader = FabricLoader.load(gameDir);
        for (ModContainer mod : loader.getAllMods()) loadLanguage(mod);
        class_310 client = new class_310();
        for (EntrypointContainer<ClientModInitializer> ep : loader.getEntrypointContainers("client", ClientModInitializer.class))
            ep.getEntrypoint().onInitializeClient();
        client.method_1507(new class_442());
        Main game = new Main(client);
        game.frame();
        return game;
    }

    private static void loadLanguage(ModContainer mod) throws IOException {
        Path assets = mod.getPath("assets");
        if (assets == null || !Files.isDirectory(assets)) return;
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path ns : namespaces) {
                Path lang = ns.resolve("lang/en_us.json");
                if (!Files.exists(lang)) continue;
                try (Reader r = Files.newBufferedReader(lang, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }

    /** Runs one command line; returns what it prints. */
    public String command(String line) throws InterruptedException {
        String[] a = line.trim().split("\\s+");
        String out = "";
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "click", "down", "drag", "up", "scroll" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]), dx = x - mouseX, dy = y - mouseY;
                mouseX = x; mouseY = y;
                double scale = client.method_22683().method_4495();
                client.field_1729.moveTo(x * scale, y * scale);
                if (screen == null) break;
                switch (a[0]) {
                    case "down" -> screen.method_25402(x, y, 0);
                    case "drag" -> screen.method_25403(x, y, 0, dx, dy);
                    case "up" -> screen.method_25406(x, y, 0);
                    case "scroll" -> screen.method_25401(x, y, 0, Double.parseDouble(a[3]));
                    default -> {
                        screen.method_25402(x, y, 0);
                        if (client.field_1755 != null) client.field_1755.method_25406(x, y, 0);
                    }
                }
            }
            case "key" -> {
                String name = a[1];
                int code = name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : class_3675.codeOf(name.toLowerCase().replace('_', '.'));
                int mods = (List.of(a).contains("shift") ? 1 : 0) | (List.of(a).contains("ctrl") ? 2 : 0);
                client.keyPressed(code, mods);
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
            }
            case "wait" -> {
                for (int t = 0; t < Integer.parseInt(a[1]) / 50; t++) {
                    Thread.sleep(50);
                    client.tick();
                    frame();
                }
                return "";
            }
            case "show" -> out = show();
            case "clipboard" -> out = client.field_1774.method_1460();
            default -> out = "unknown command: " + a[0];
        }
        client.tick();
        frame();
        return out;
    }

    /**
     * Frames are drawn only after a command or during a wait, not continuously as in the game, and
     * each one starts from an empty record.
     */
    private void frame() {
        lastFrame = new class_332();
        if (client.field_1755 != null) client.field_1755.method_25394(lastFrame, (int) mouseX, (int) mouseY, 0f);
    }

    /** The current screen and its last frame. */
    private String show() {
        class_437 screen = client.field_1755;
        if (screen == null) return "in game (" + (client.method_1496() ? "single player" : "multiplayer") + ")";
        StringBuilder sb = new StringBuilder("screen " + screen.getClass().getName() + " \"" + screen.method_25440().getString() + "\"");
        for (class_332.Text t : lastFrame.texts) sb.append(String.format("%ntext %d %d #%08X \"%s\"", t.x(), t.y(), t.color(), t.text()));
        for (class_332.Texture t : lastFrame.textures) sb.append(String.format("%ntexture %s %d %d %dx%d", t.id(), t.x(), t.y(), t.width(), t.height()));
        for (class_339 w : lastFrame.widgets) {
            sb.append(String.format("%nwidget %d %d %dx%d \"%s\"", w.method_46426(), w.method_46427(), w.method_25368(), w.method_25364(), w.method_25369().getString()));
            parts(w.method_25369(), sb);
        }
        return sb.toString();
    }

    /** Each styled part of a label with its colour. */
    private static void parts(class_2561 text, StringBuilder sb) {
        if (!(text instanceof class_5250 t)) return;
        if (t.style().rgb() != null) sb.append(String.format(" [\"%s\" #%06X]", t.ownString(), t.style().rgb()));
        t.siblings.forEach(s -> parts(s, sb));
    }
}
