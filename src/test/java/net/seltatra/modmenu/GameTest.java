package net.seltatra.modmenu;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** A test class whose tests share one host, started on a temporary game folder with the test mods. */
abstract class GameTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Game.start(dir);
    }
}
