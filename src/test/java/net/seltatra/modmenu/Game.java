package net.seltatra.modmenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

/**
 * Starts the stand-in host on a game folder whose mods/ holds the test mods, and drives it with
 * the launcher's commands. Each test class runs in a JVM of its own.
 */
public final class Game {
    private static Main main;

    private Game() {}

    /** The test mods: a client mod with an icon and a config screen, a library, an API, ... */
    public static void writeMods(Path mods) throws IOException {
        String tm = "net.seltatra.modmenu.testmods.";
        jar(mods, "alpha", """
            {"id":"alpha","name":"Alpha Client","version":"1.2.0","description":"A client mod that does alpha things",
             "authors":["Ann",{"name":"Bob"}],"contact":{"homepage":"https://example.org/alpha"},
             "icon":"assets/alpha/icon.png","entrypoints":{"modmenu":["%sAlphaMenu"]}}""".formatted(tm),
            Map.of("assets/alpha/icon.png", png(64)));
        jar(mods, "beta", """
            {"id":"beta-lib","name":"Beta Library","version":"1.10.0","description":"Shared code","authors":["Cy"],
             "icon":{"16":"small.png","128":"big.png"}}""", Map.of("small.png", png(16), "big.png", png(128)));
        jar(mods, "gamma", """
            {"id":"gamma-api","name":"Gamma API","version":"0.9","description":"An API"}""", Map.of());
        jar(mods, "delta", """
            {"id":"delta","name":"delta tools","version":"1.9","custom":{"prism:config_screen":"%sDeltaScreen"}}""".formatted(tm), Map.of());
        jar(mods, "epsilon", """
            {"id":"epsilon","name":"Epsilon","version":"2.0","icon":"icon.png","entrypoints":{"modmenu":["%sBrokenMenu"]}}""".formatted(tm),
            Map.of("icon.png", "not a png".getBytes(StandardCharsets.UTF_8)));
        jar(mods, "zeta", """
            {"id":"zeta","name":"Zeta","version":"3.0","entrypoints":{"modmenu":["%sProvidingMenu"]}}""".formatted(tm), Map.of());
        jar(mods, "eta", """
            {"id":"eta","name":"Eta","version":"1.0","entrypoints":{"modmenu":["%sEtaMenu"]}}""".formatted(tm), Map.of());
        jar(mods, "theta", """
            {"id":"theta","name":"Theta","version":"1.0","entrypoints":{"modmenu":["%sThetaMenu"]}}""".formatted(tm), Map.of());
    }

    public static void jar(Path mods, String name, String modJson, Map<String, byte[]> files) throws IOException {
        Files.createDirectories(mods);
        try (OutputStream out = Files.newOutputStream(mods.resolve(name + ".jar")); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("fabric.mod.json"));
            zip.write(modJson.getBytes(StandardCharsets.UTF_8));
            for (var f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
            }
        }
    }

    private static byte[] png(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /** Writes the test mods and starts the host. */
    public static void start(Path gameDir) throws IOException {
        writeMods(gameDir.resolve("mods"));
        main = Main.start(gameDir);
    }

    /** Runs commands; returns what they printed. */
    public static String run(String... commands) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String c : commands) sb.append(main.command(c)).append('\n');
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The names on the mod cards of a shown frame, top to bottom. */
    public static List<String> cards(String show) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("text 76 -?\\d+ #..ECEEFF \"(.*)\"").matcher(show);
        while (m.find()) names.add(m.group(1));
        return names;
    }

    public static class_437 screen() { return class_310.method_1551().field_1755; }

    /** Opens a screen as a caller would; a tick and a frame follow. */
    public static void open(class_437 screen) {
        class_310.method_1551().method_1507(screen);
        run("wait 50");
    }

    /** Back to the title screen, then the Mod Menu button, and the menu fades in. */
    public static String openMenu() {
        open(new class_442());
        return run("click 427 250", "wait 500", "show");
    }
}
