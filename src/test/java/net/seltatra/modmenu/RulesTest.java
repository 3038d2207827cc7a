/*
 * Checks ModEntry's category and search rules and FavoritesManager's recent list without any
 * screen: each test builds jars in its own temporary mods folder with Game.jar and loads them with
 * FabricLoader.load. Unlike the other classes it does not extend GameTest, so its @TempDir is an
 * instance field and is new for each test.
 */
package net.seltatra.modmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.seltatra.modmenu.util.FavoritesManager;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.ModEntry.ModCategory;

/** The rules the mod list rests on: ModEntry's categories and search, the recent list and its file. */
class RulesTest {
    @TempDir
    Path dir;

    /**
     * Writes one mod's jar whose metadata has the given id, name and description and the single
     * author Dana Smith.
     */
    private void mod(String id, String name, String description) throws Exception {
        Game.jar(dir.resolve("mods"), id, "{\"id\":\"%s\",\"name\":\"%s\",\"description\":\"%s\",\"authors\":[\"Dana Smith\"]}"
                .formatted(id, name, description), Map.of());
    }

    @Test
    void categoriesFollowTheFirstMatchingRule() throws Exception {
        // Each id and name is chosen to hit one rule before the others; for example, foo-compat
        // named Foo Library is OTHER even though the library rules would otherwise match, because
        // the earlier rule wins.
        Map<String, String> mods = Map.ofEntries(
                Map.entry("foo-compat", "Foo Library"), Map.entry("forge-thing", "Thing"), Map.entry("blank", ""),
                Map.entry("kotlin-extras", "Extras"), Map.entry("architectury", "Architectury"), Map.entry("fabric-rendering", "Rendering"),
                Map.entry("cool-api", "Cool API"), Map.entry("tools-api", "Tools"), Map.entry("cloth-config", "Cloth"),
                Map.entry("shiny-lib", "Shiny"), Map.entry("shared", "Shared Libraries"), Map.entry("engine-core", "Engine Core"),
                Map.entry("game-core", "Game Core"), Map.entry("modmenu", "Menu"), Map.entry("plain", "Plain"));
        for (var m : mods.entrySet()) mod(m.getKey(), m.getValue(), "");
        FabricLoader.load(dir);
        // toMap throws on a duplicate id, so each id must appear only once in the loaded list.
        Map<String, ModCategory> cats = ModEntry.loadAll().stream().collect(Collectors.toMap(ModEntry::id, ModEntry::category));
        for (String other : List.of("foo-compat", "forge-thing", "blank", "kotlin-extras", "architectury", "fabric-rendering", "cool-api", "modmenu", "fabricloader"))
            assertEquals(ModCategory.OTHER, cats.get(other), other);
        for (String library : List.of("cloth-config", "shiny-lib", "shared", "engine-core"))
            assertEquals(ModCategory.LIBRARY, cats.get(library), library);
        // tools-api is CLIENT while cool-api, named Cool API, is OTHER, so ending in -api alone
        // does not decide the category.
        for (String client : List.of("tools-api", "game-core", "plain"))
            assertEquals(ModCategory.CLIENT, cats.get(client), client);
        assertFalse(cats.containsKey("minecraft") || cats.containsKey("java"));
    }

    @Test
    void searchMatchesAnyFieldInAnyCaseAndBlankMatchesAll() throws Exception {
        mod("needle", "Haystack", "Finds the Pin");
        FabricLoader.load(dir);
        ModEntry e = ModEntry.loadAll().stream().filter(m -> m.id().equals("needle")).findFirst().orElseThrow();
        // The queries hit the name, id, description and author in another case; a blank query of
        // two spaces matches too.
        for (String q : List.of("HAY", "eedl", "pin", "dana s", "  "))
            assertTrue(e.matchesSearch(q), q);
        assertFalse(e.matchesSearch("straw"));
    }

    @Test
    void recentMovesAViewedModToTheFrontKeepsTwentyAndReadsBack() throws Exception {
        FabricLoader.load(dir);
        FavoritesManager fav = FavoritesManager.getInstance();
        // Viewing 22 mods keeps only the newest 20, mod21 down to mod2; viewing mod5 again moves
        // it to the front instead of adding a duplicate, so the size stays 20 and mod2 is still
        // last.
        for (int i = 0; i < 22; i++) fav.markViewed("mod" + i);
        fav.markViewed("mod5");
        List<String> recent = fav.getRecentIds();
        assertEquals(20, recent.size());
        assertEquals(List.of("mod5", "mod21", "mod20"), recent.subList(0, 3));
        assertFalse(recent.contains("mod0") || recent.contains("mod1"));
        assertEquals("mod2", recent.get(19));

        Path file = dir.resolve("config/prism-modmenu-favorites.json");
        // initialize reads the file back and replaces the lists in memory; a file that does not
        // parse leaves them unchanged.
        Files.writeString(file, "{\"favorites\": [\"a\"], \"recent\": [\"b\", \"c\"]}");
        fav.initialize();
        assertEquals(List.of("b", "c"), fav.getRecentIds());
        assertTrue(fav.isFavorite("a"));
        Files.writeString(file, "[broken");
        fav.initialize();
        assertEquals(List.of("b", "c"), fav.getRecentIds(), "a broken file leaves the lists as they are");
    }
}
