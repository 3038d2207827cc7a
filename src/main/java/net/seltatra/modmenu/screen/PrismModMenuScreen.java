/*
 * Builds a two-column mod browser screen: a filterable, sortable list of mod cards on the left and
 * a detail side panel on the right, with a header, toolbar, tab bar and footer around them. Setup
 * computes a pixel layout from field_22789 and field_22790, creates the components against one
 * shared AnimationManager, and loads all entries. Every toolbar, tab or search change reruns
 * applyFilter, which rebuilds filtered and the parallel cards list. Each frame advances time,
 * animations and scrolling before drawing the sections in a fixed back-to-front order. The input
 * handlers reuse the layout fields and the ScrollHandler to hit-test the scrollbar, buttons and
 * cards, and they keep the selected entry, its card index and the side panel in step.
 */
package net.seltatra.modmenu.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.component.ModCardComponent;
import net.seltatra.modmenu.component.PrismButton;
import net.seltatra.modmenu.component.SearchBarComponent;
import net.seltatra.modmenu.component.SidePanelComponent;
import net.seltatra.modmenu.component.TabBarComponent;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.scroll.ScrollHandler;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.FavoritesManager;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/**
 * Dual-panel mod menu: mod list (left) + detail panel (right).
 */
@Environment(EnvType.CLIENT)
public class PrismModMenuScreen extends class_437 {

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int HEADER_H  = 52;
    private static final int BAR_H     = 3;
    private static final int TOOLBAR_H = 34;
    private static final int TABS_H    = 30;
    private static final int FOOTER_H  = 22;
    private static final int H_PAD     = 14;   // outer horizontal padding
    private static final int V_PAD     = 7;    // outer vertical padding
    private static final int CARD_GAP  = 5;
    private static final int SB_W      = 5;
    private static final int SIDE_W_MIN = 224; // responsive: min column width
    private static final int SIDE_W_MAX = 300; // responsive: max column width
    private static final int SIDE_GAP  = 10;

    // ── State ─────────────────────────────────────────────────────────────────
    private final class_437                parent;
    /**
     * One manager owns every animation of this screen and of its components. It is cleared at the
     * start of each setup, before the new animations and components are created against it, and it
     * is ticked once per frame in the render method.
     */
    private final AnimationManager         mgr       = new AnimationManager();
    /**
     * Its value scales the alpha of most drawn elements, so the screen fades in after each setup.
     */
    private Animation  fadeAnim;
    private Animation  headerSlide;
    /**
     * Timestamp of the previous frame in nanoseconds. It is set at setup so the first frame's
     * delta is measured from there.
     */
    private long       lastNano;
    /**
     * Seconds accumulated from the clamped frame deltas since setup. It drives the phase of every
     * rainbow fill.
     */
    private double     globalTime;

    // ── Data ──────────────────────────────────────────────────────────────────
    private List<ModEntry>         allMods;
    /**
     * Entries that pass the current tab, search and chip filters, in display order. applyFilter
     * replaces the whole list.
     */
    private List<ModEntry>         filtered;
    /**
     * One card per filtered entry at the same index, so card i maps to filtered.get(i) and to a
     * fixed vertical slot in the list.
     */
    private List<ModCardComponent> cards;

    // ── Components ────────────────────────────────────────────────────────────
    private SearchBarComponent  searchBar;
    private TabBarComponent     tabBar;
    private SidePanelComponent  sidePanel;
    private PrismButton         btnClose;
    private PrismButton         btnSettings;
    private PrismButton         btnCopyList;
    private PrismButton         btnAZ;
    private PrismButton         btnZA;
    private PrismButton         btnVer;
    private PrismButton         btnFav;
    private PrismButton         btnHideOthers;
    private PrismButton         btnConfigurable;

    // ── Scroll ────────────────────────────────────────────────────────────────
    private final ScrollHandler scroll = new ScrollHandler();

    // ── Sort / filter ─────────────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    private enum Sort { AZ, ZA, VERSION, FAVORITES_FIRST }
    /**
     * Used only for tabs other than RECENT, which orders by recency instead.
     */
    private Sort    sortOrder            = Sort.AZ;
    private boolean filterConfigurableOnly = false;

    // ── Count animation ───────────────────────────────────────────────────────
    private double displayedCount = 0;
    /**
     * Size of filtered after the last rebuild. displayedCount eases toward it each frame for the
     * header badge.
     */
    private int    targetCount    = 0;

    // ── Misc ──────────────────────────────────────────────────────────────────
    private ModEntry selected;
    /**
     * Index of the selected card in cards, or -1 when nothing is selected or the selected entry is
     * not in the current list.
     */
    private int      selectedIndex = -1;
    // By default hide neutral "Others" mods.
    // User can reveal them with the ⚠ Others chip.
    private boolean  hideOthers    = true;
    /**
     * Shared by the copy action and the configure-failure message. drawToast shows it until
     * copyToastExpire, a wall-clock time in milliseconds.
     */
    private String   copyToastMsg;
    private long     copyToastExpire;

    // Scrollbar drag state
    private boolean draggingScrollbar;
    /**
     * Cursor y and scroll percent captured when a thumb drag starts. Drags are applied relative to
     * these values, not step by step.
     */
    private double  scrollbarDragStartY;
    private double  scrollbarDragStartScroll;

    // ── Computed layout (adapts to W/H) ──────────────────────────────────────
    private int sideW, sideX;
    // listW is inner card width; sbX = scrollbar strip X
    private int listX, listW, listY, listH, sbX;

    public PrismModMenuScreen(class_437 parent) {
        super(class_2561.method_43471("prism-modmenu.title"));
        // The parent is kept so that closing can switch back to it.
        this.parent = parent;
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        // Reapplies the configured theme and resets animations and the clock. layout must run
        // before buildComponents because component bounds read listX, listW and the other computed
        // fields. loadMods comes last so that tabBar exists for updateCounts and listH is set for
        // the scroll content size. Fields such as selected, sortOrder and hideOthers are not
        // reset, so they carry over when setup runs again.
        ThemeManager.getInstance().applyConfigTheme();
        mgr.clear();
        lastNano   = System.nanoTime();
        globalTime = 0;

        fadeAnim    = mgr.create(0.40, Animation.EasingType.EASE_OUT_CUBIC);
        headerSlide = mgr.create(0.35, Animation.EasingType.EASE_OUT_BACK);
        // Both animations restart, so the fade-in and the header slide replay on every setup.
        fadeAnim.restart();
        headerSlide.restart();

        layout();
        buildComponents();
        // A selection kept from before the rebuild is shown in the new side panel.
        if (selected != null) sidePanel.show(selected);
        loadMods();
    }

    /**
     * Worked example with field_22789 at 1000: 27% gives 270, which is inside the clamp, so sideX
     * is 716. listW is then 716 - 14 - 10 - 5 - 2 = 685 and sbX is 700. Vertically the toolbar
     * starts at 62, the tabs at 103 and the list at 140, so listH is field_22790 minus 169.
     */
    private void layout() {
        // ── Responsive side column width ──────────────────────────────────────
        // Scales to ~27% of screen width, clamped to [SIDE_W_MIN, SIDE_W_MAX].
        sideW = Math.min(SIDE_W_MAX, Math.max(SIDE_W_MIN, this.field_22789 * 27 / 100));
        sideX = this.field_22789 - sideW - H_PAD;

        listX = H_PAD;
        // Subtracts the gap to the side column, the scrollbar width and two pixels, so the
        // scrollbar strip fits between the cards and the side column.
        listW = sideX - listX - SIDE_GAP - SB_W - 2;
        sbX   = listX + listW + 1;

        int toolbarY = HEADER_H + BAR_H + V_PAD;
        int tabsY    = toolbarY + TOOLBAR_H + V_PAD;
        listY = tabsY + TABS_H + V_PAD;
        listH = this.field_22790 - listY - FOOTER_H - V_PAD;
    }

    /**
     * Recomputes the same toolbar and tab y offsets as layout, so every position here depends on
     * layout having run first. Every component receives mgr. Each callback reruns applyFilter,
     * either through setSort and the toggles or through the search bar and tab bar hooks.
     */
    private void buildComponents() {
        int toolbarY = HEADER_H + BAR_H + V_PAD;
        int tabsY    = toolbarY + TOOLBAR_H + V_PAD;

        // Search bar
        int searchW = Math.min(210, listW * 42 / 100);
        searchBar = new SearchBarComponent(mgr);
        searchBar.setBounds(listX, toolbarY + 6, searchW);
        searchBar.setOnQueryChanged(this::applyFilter);

        // ── Toolbar buttons: packed from sortStart towards the right ──────────
        int sGap   = 3;          // GAP between sort buttons
        int bH     = 20;
        // Centres the 20 px buttons in the 34 px toolbar, which gives y 62 + 7 = 69 with the
        // layout example.
        int bY     = toolbarY + (TOOLBAR_H - bH) / 2;
        // Buttons start 8 px after the search bar. With searchW 210 and listX 14 that is x 232.
        int sortStart = listX + searchW + 8;
        int sortEnd   = listX + listW;
        int avail     = sortEnd - sortStart;
        int extraW = 20;         // extra width granted to "Others"/"Config"
        // Six buttons, two of them extraW wider, with five gaps. unit is clamped to [28, 52].
        // Example: listW 685 gives searchW 210 and avail 467, so unit comes to 68 and clamps to 52.
        int unit   = Math.max(28, Math.min(52, (avail - 2 * extraW - 5 * sGap) / 6));
        int othersW = unit + extraW;

        btnAZ  = new PrismButton("A→Z", unit, bH, mgr);
        btnZA  = new PrismButton("Z→A", unit, bH, mgr);
        btnVer = new PrismButton("Ver", unit, bH, mgr);
        btnFav = new PrismButton("★",  unit, bH, mgr);
        btnHideOthers     = new PrismButton("⚠ Others", othersW, bH, mgr);
        btnConfigurable   = new PrismButton("⚙ Config", othersW, bH, mgr);

        // Packs the buttons left to right, advancing by each button's own width plus sGap. With
        // unit 52 the row spans 4 × 52 + 2 × 72 + 5 × 3 = 367 px, ending at 599, inside sortEnd
        // 699.
        int bx = sortStart;
        btnAZ.setPosition(bx, bY);         bx += unit + sGap;
        btnZA.setPosition(bx, bY);         bx += unit + sGap;
        btnVer.setPosition(bx, bY);        bx += unit + sGap;
        btnFav.setPosition(bx, bY);        bx += unit + sGap;
        btnHideOthers.setPosition(bx, bY); bx += othersW + sGap;
        btnConfigurable.setPosition(bx, bY);

        btnAZ.setOnClick(() -> setSort(Sort.AZ));
        btnZA.setOnClick(() -> setSort(Sort.ZA));
        btnVer.setOnClick(() -> setSort(Sort.VERSION));
        btnFav.setOnClick(() -> setSort(Sort.FAVORITES_FIRST));
        btnHideOthers.setOnClick(this::toggleHideOthers);
        btnConfigurable.setOnClick(this::toggleConfigurableOnly);
        // Called here because the buttons did not yet exist when the sort and filter fields were
        // set.
        updateSortStates();

        // Tabs
        tabBar = new TabBarComponent(mgr);
        // The tab bar spans the cards plus the scrollbar strip and its two-pixel margin.
        tabBar.setBounds(listX, tabsY, listW + SB_W + 2);
        tabBar.setOnTabChanged(this::applyFilter);

        // Side panel
        sidePanel = new SidePanelComponent(mgr);
        // Exceptions from the entry's own config-screen factory are swallowed. A null result and a
        // failure both end in a three-second toast instead of a screen switch.
        sidePanel.setOnConfigureClick(mod -> {
            class_437 s = null;
            try { s = mod.openConfigScreen(this); } catch (Throwable ignored) {}
            if (s != null) field_22787.method_1507(s);
            else { copyToastMsg = "⚠ " + mod.name() + " has no config screen"; copyToastExpire = System.currentTimeMillis() + 3000L; }
        });

        // Header buttons
        int btnH    = 22;
        int btnY    = (HEADER_H - btnH) / 2;
        int hGap    = 6;

        btnClose    = new PrismButton("✕ Close",    64, btnH, mgr);
        btnSettings = new PrismButton("⚙ Settings", 80, btnH, mgr);
        btnCopyList = new PrismButton("⎋ Copy",    64, btnH, mgr);

        // Header buttons are placed right to left, and each step subtracts the width of the next
        // button plus hGap. Close sits at field_22789 - 78, Settings at -164 and Copy at -234,
        // each 6 px apart.
        int hdrBx = this.field_22789 - H_PAD - 64;
        btnClose.setPosition(hdrBx, btnY);    hdrBx -= 80 + hGap;
        btnSettings.setPosition(hdrBx, btnY); hdrBx -= 64 + hGap;
        btnCopyList.setPosition(hdrBx, btnY);

        btnClose.setOnClick(this::method_25419);
        btnSettings.setOnClick(() -> field_22787.method_1507(new net.seltatra.modmenu.config.builtin.PrismConfigScreen(this)));
        btnCopyList.setOnClick(this::copyModListToClipboard);
    }

    /**
     * Mirrors sortOrder, hideOthers and filterConfigurableOnly onto the button highlight states.
     * Returns early when called before the buttons exist.
     */
    private void updateSortStates() {
        if (btnAZ == null) return;
        btnAZ.setActive(sortOrder == Sort.AZ);
        btnZA.setActive(sortOrder == Sort.ZA);
        btnVer.setActive(sortOrder == Sort.VERSION);
        btnFav.setActive(sortOrder == Sort.FAVORITES_FIRST);
        btnHideOthers.setActive(hideOthers);
        if (btnConfigurable != null) btnConfigurable.setActive(filterConfigurableOnly);
    }

    /**
     * Each handler changes one field, refreshes the highlights and reruns the filter. The filter
     * also rebuilds the cards and resets scrolling to the top.
     */
    private void setSort(Sort sort)           { sortOrder = sort; updateSortStates(); applyFilter(); }
    private void toggleHideOthers()           { hideOthers = !hideOthers; updateSortStates(); applyFilter(); }
    private void toggleConfigurableOnly()     { filterConfigurableOnly = !filterConfigurableOnly; updateSortStates(); applyFilter(); }

    // ── Data ──────────────────────────────────────────────────────────────────

    private void loadMods() {
        // Reads every entry once per setup. Tab counts come from the full list, not from the
        // filtered one.
        allMods = ModEntry.loadAll();
        if (tabBar != null) tabBar.updateCounts(allMods);
        applyFilter();
    }

    private void applyFilter() {
        // Returns early until loadMods has run. Falls back to an empty query and the ALL tab if
        // the search bar or tab bar is missing. The comparator is built for every tab but used
        // only outside RECENT.
        if (allMods == null) return;
        String q   = searchBar != null ? searchBar.getQuery() : "";
        var    tab = tabBar != null ? tabBar.getActiveTab() : TabBarComponent.Tab.ALL;
        FavoritesManager fav = FavoritesManager.getInstance();

        Comparator<ModEntry> cmp = switch (sortOrder) {
            case AZ      -> ModEntry.byNameAsc();
            case ZA      -> ModEntry.byNameDesc();
            case VERSION -> ModEntry.byVersion();
            // Favorites get key 0 and the rest get 1, so favorites come first and each group is
            // ordered by name ascending.
            case FAVORITES_FIRST -> Comparator
                    .<ModEntry>comparingInt(m -> fav.isFavorite(m.id()) ? 0 : 1)
                    .thenComparing(ModEntry.byNameAsc());
        };

        // The RECENT tab keeps only ids from getRecentIds and applies the search and the
        // configurable chip. It ignores hideOthers and the category filter and orders entries by
        // their position in the recent list. An id missing from that list would sort last via
        // Integer.MAX_VALUE.
        if (tab == TabBarComponent.Tab.RECENT) {
            List<String> ids = fav.getRecentIds();
            filtered = allMods.stream()
                    .filter(m -> ids.contains(m.id()))
                    .filter(m -> m.matchesSearch(q))
                    .filter(m -> !filterConfigurableOnly || m.canConfigure())
                    .sorted(Comparator.comparingInt(m -> {
                        int idx = ids.indexOf(m.id()); return idx < 0 ? Integer.MAX_VALUE : idx;
                    }))
                    .toList();
        } else {
            filtered = allMods.stream()
                    .filter(m -> m.matchesSearch(q))
                    .filter(m -> {
                        var cat = m.category();
                        // A tab with a null filter accepts every category.
                        if (tab.filter != null && cat != tab.filter) return false;
                        // OTHER entries are hidden while hideOthers is on, except on the OTHER tab
                        // itself, so the chip never empties that tab.
                        if (tab != TabBarComponent.Tab.OTHER && hideOthers && cat == ModEntry.ModCategory.OTHER) return false;
                        return true;
                    })
                    .filter(m -> !filterConfigurableOnly || m.canConfigure())
                    .sorted(cmp)
                    .toList();
        }
        // Rebuilding the cards after every filter change keeps cards index-aligned with filtered.
        buildCards();
    }

    private void buildCards() {
        // Creates fresh card components each time, so any per-card state starts over after a
        // filter or sort change.
        cards = new ArrayList<>();
        // Set again below if the selected mod is still listed.
        selectedIndex = -1;
        // listW is the inner card width (scrollbar is separate via sbX)
        for (int i = 0; i < filtered.size(); i++) {
            ModEntry          e = filtered.get(i);
            ModCardComponent  c = new ModCardComponent(e, i, mgr);
            // Selection is matched by id, so it survives the rebuild even though the cards are
            // new. If the entry is filtered out, selected stays set and the side panel keeps
            // showing it, while selectedIndex stays -1.
            if (selected != null && e.id().equals(selected.id())) {
                c.setSelected(true); selectedIndex = i;
            }
            cards.add(c);
        }
        // Each card is 64 px tall plus the gap
        int totalH = filtered.size() * (ModCardComponent.CARD_HEIGHT + CARD_GAP);
        // Content height includes a trailing gap after the last card. For 10 cards it is 10 ×
        // (CARD_HEIGHT + 5).
        scroll.setContentSize(totalH, listH);
        // Every rebuild jumps back to the top, including rebuilds caused by favorite toggles.
        scroll.scrollToTop();
        targetCount = filtered.size();
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Measures the frame delta in seconds and caps it at 0.05, so a stall between frames does
        // not jump animations or scrolling forward.
        long now = System.nanoTime();
        double dt = Math.min((now - lastNano) / 1_000_000_000.0, 0.05);
        lastNano = now; globalTime += dt;
        mgr.tick(dt); scroll.tick(dt);
        // The badge count approaches its target exponentially. At 60 fps the factor is about 0.016
        // × 14 ≈ 0.22, so going from 0 to 100 shows about 22 after one frame. The 0.05 cap keeps
        // the factor at 0.7 or below, so the count never overshoots.
        displayedCount += (targetCount - displayedCount) * Math.min(1.0, dt * 14.0);
        if (searchBar != null) searchBar.tickCursor();

        PrismConfig   cfg    = PrismConfig.getInstance();
        ThemeColors   theme  = ThemeManager.getInstance().getActive();
        double        alpha  = fadeAnim.getValue();

        // Drawing runs back to front, and later calls paint over earlier ones. The scrollbar sits
        // over the list, the side column follows both, and the toast comes last.
        drawBackground(ctx, theme, alpha, cfg);
        drawHeader(ctx, theme, mx, my, alpha);
        drawRainbowBar(ctx, alpha, HEADER_H, BAR_H);
        drawToolbar(ctx, theme, mx, my, alpha);
        drawTabs(ctx, mx, my);
        drawModList(ctx, theme, mx, my, alpha);
        drawScrollbar(ctx, theme, alpha, mx, my);
        drawSideColumn(ctx, theme, alpha, mx, my);
        drawFooter(ctx, theme, alpha);
        drawToast(ctx, theme, alpha);
    }

    /**
     * Draws one of two backgrounds. The first is a rainbow fill darkened by a black overlay whose
     * alpha is 0x72 scaled by the fade. The second is a vertical theme gradient with a left accent
     * glow and a dot grid.
     */
    private void drawBackground(class_332 ctx, ThemeColors theme, double alpha, PrismConfig cfg) {
        if (cfg.isRgbBackground()) {
            RenderUtil.fillRainbowBackground(
                    ctx, 0, 0, this.field_22789, this.field_22790, globalTime,
                    cfg.getRgbSpeed(), (int)(200 * alpha));
            // The colour bits are zero, so this is a black wash; the alpha is shifted into the top
            // byte of the ARGB int.
            ctx.method_25294(0, 0, this.field_22789, this.field_22790, (int)(0x72 * alpha) << 24);
        } else {
            int bgTop = RenderUtil.alphaMultiply(theme.background(), alpha);
            int bgBot = RenderUtil.alphaMultiply(
                    RenderUtil.lerpColor(theme.background(), theme.panelBackground(), 0.30f), alpha);
            RenderUtil.fillGradientV(ctx, 0, 0, this.field_22789, this.field_22790, bgTop, bgBot);

            // Left accent stripe glow
            for (int i = 0; i < 18; i++) {
                // Each pass fills from x 0 to x i, so the strips overlap and the leftmost pixels
                // collect the most layers. At full fade, i = 17 gives (1/18) × 9 = 0.5, which
                // truncates to 0 and is skipped.
                int stripe = (int)((1.0 - i / 18.0) * 9 * alpha);
                if (stripe > 0) ctx.method_25294(0, 0, i, this.field_22790, (stripe << 24) | (theme.accent() & 0x00FFFFFF));
            }
            // Subtle dot grid
            int gridC = RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.06);
            // One-pixel dots every 34 px starting at 30, drawn across the full screen every frame.
            for (int gx = 30; gx < this.field_22789; gx += 34)
                for (int gy = 30; gy < this.field_22790; gy += 34)
                    ctx.method_25294(gx, gy, gx + 1, gy + 1, gridC);
        }
    }

    /**
     * Draws the bar at the given y and height, followed by a five-pixel glow directly below it.
     */
    private void drawRainbowBar(class_332 ctx, double alpha, int barY, int barH) {
        RenderUtil.fillRainbowBar(
                ctx, 0, barY, this.field_22789, barH, globalTime,
                PrismConfig.getInstance().getRgbSpeed(), (int)(220 * alpha));
        RenderUtil.fillRainbowGlow(
                ctx, 0, barY + barH, this.field_22789, 5, globalTime,
                PrismConfig.getInstance().getRgbSpeed());
    }

    private void drawHeader(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // slideOff runs from -20 up to 0 as headerSlide goes from 0 to 1, so the header contents
        // slide down into place.
        double slideT   = headerSlide.getValue();
        int    slideOff = (int)((1.0 - slideT) * -20);

        int hdrTop = RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.95);
        int hdrBot = RenderUtil.alphaMultiply(
                RenderUtil.lerpColor(theme.panelBackground(), theme.background(), 0.20f), alpha * 0.92);
        RenderUtil.fillGradientV(ctx, 0, slideOff, this.field_22789, HEADER_H, hdrTop, hdrBot);

        String logo  = "✦ Prism";
        // Centres the logo by subtracting field_22787.field_1772.field_2000 from HEADER_H and
        // halving, then shifts it by slideOff.
        int logoX    = H_PAD, logoY = slideOff + (HEADER_H - field_22787.field_1772.field_2000) / 2;
        // A copy offset by one pixel, in black at 40% alpha, acts as a drop shadow under the
        // accent-coloured logo.
        ctx.method_51433(field_22787.field_1772, logo, logoX + 1, logoY + 1,
                RenderUtil.alphaMultiply(0xFF000000, alpha * 0.4), false);
        ctx.method_51433(field_22787.field_1772, logo, logoX, logoY,
                RenderUtil.alphaMultiply(theme.accent(), alpha), false);

        if (allMods != null) {
            // The total-count pill starts 10 px after the logo, and its width is the text width
            // plus 14.
            int   lw   = field_22787.field_1772.method_1727(logo);
            int   pilH = 14, pilY = slideOff + (HEADER_H - pilH) / 2;
            String cnt = allMods.size() + " mods";
            int   cw   = field_22787.field_1772.method_1727(cnt) + 14;
            int   pilX = H_PAD + lw + 10;
            int   pillBg = RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.70);
            RenderUtil.fillRoundedRect(ctx, pilX, pilY, cw, pilH, 5, pillBg);
            RenderUtil.fillGradientV(ctx, pilX + 1, pilY, cw - 2, pilH / 2,
                    RenderUtil.alphaMultiply(0xFFFFFFFF, alpha * 0.06), 0x00000000);
            ctx.method_51433(field_22787.field_1772, cnt, pilX + 7, pilY + 3,
                    RenderUtil.alphaMultiply(theme.textAccent(), alpha), false);

            // Counts favorites over the full list every frame, not only the filtered entries.
            long favCnt = allMods.stream().filter(m -> FavoritesManager.getInstance().isFavorite(m.id())).count();
            if (favCnt > 0) {
                String fs  = "★ " + favCnt;
                int    fw  = field_22787.field_1772.method_1727(fs) + 14;
                // The favorites pill starts 6 px after the count pill.
                RenderUtil.fillRoundedRect(ctx, pilX + cw + 6, pilY, fw, pilH, 5,
                        RenderUtil.alphaMultiply(theme.accent(), alpha * 0.28));
                ctx.method_51433(field_22787.field_1772, fs, pilX + cw + 13, pilY + 3,
                        RenderUtil.alphaMultiply(theme.accent(), alpha), false);
            }

            // Live filtered count badge — shows result of active filter
            if (filtered != null) {
                // Shows the eased count, rounded, so the number ticks toward the new result size
                // after a filter change. The plural suffix is dropped only when the rounded value
                // is 1.
                int countNum = (int) Math.round(displayedCount);
                String countStr = countNum + " mod" + (countNum == 1 ? "" : "s");
                if (!searchBar.getQuery().isEmpty()) countStr = "⌕ " + countStr;
                int filtW = field_22787.field_1772.method_1727(countStr) + 10;
                // Placed 18 px past the logo and the count pill, plus a fixed 50 px when the
                // favorites pill is drawn.
                int filtX = H_PAD + lw + cw + 18 + (favCnt > 0 ? 50 : 0);
                int filtY = pilY - 1;
                RenderUtil.fillRoundedRect(ctx, filtX, filtY, filtW, 14, 5,
                        RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.45));
                ctx.method_51433(field_22787.field_1772, countStr, filtX + 5, filtY + 3,
                        RenderUtil.alphaMultiply(theme.textAccent(), (int)(alpha * 0.78 * 255)), false);
            }
        }

        btnCopyList.render(ctx, mx, my);
        btnSettings.render(ctx, mx, my);
        btnClose.render(ctx, mx, my);
    }

    private void drawToolbar(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // Recomputes the toolbar y from the same constants as layout. The pill extends 2 px beyond
        // the list and scrollbar width on each side.
        int toolbarY = HEADER_H + BAR_H + V_PAD;
        int tbBg = RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.30);
        // Card-style toolbar pill
        RenderUtil.fillRoundedRect(ctx, listX - 2, toolbarY - 2,
                listW + SB_W + 4, TOOLBAR_H + 4, 7, tbBg);
        RenderUtil.drawRoundedBorder(ctx, listX - 2, toolbarY - 2,
                listW + SB_W + 4, TOOLBAR_H + 4, 7, 1,
                RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.18));
        searchBar.render(ctx, mx, my);
        btnAZ.render(ctx, mx, my);
        btnZA.render(ctx, mx, my);
        btnVer.render(ctx, mx, my);
        btnFav.render(ctx, mx, my);
        btnHideOthers.render(ctx, mx, my);
        btnConfigurable.render(ctx, mx, my);
    }

    private void drawTabs(class_332 ctx, int mx, int my) {
        // The tab bar receives a fixed 0.016 step rather than the measured dt.
        tabBar.render(ctx, mx, my, 0.016f);
    }

    private void drawModList(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // Nothing is drawn until the first applyFilter has built the cards.
        if (cards == null) return;
        // Card width = listW (scrollbar is at sbX, separate from card area)
        int cardW = listW - 2;
        double scrollY = scroll.getRenderY();

        // Clips to the list viewport, so partly visible cards at the top and bottom are cut off
        // instead of drawn over the tabs or footer.
        RenderUtil.enableScissor(ctx, listX, listY, listW, listH);

        int y = listY - (int) scrollY;
        for (ModCardComponent card : cards) {
            // Cards lying wholly above or below the viewport are skipped, but the y cursor still
            // advances so every slot stays fixed. With listY 140 and a scroll of 100, the first
            // card starts at y 40 and is drawn only if 40 + CARD_HEIGHT reaches 140.
            if (y + ModCardComponent.CARD_HEIGHT >= listY && y <= listY + listH)
                card.render(ctx, listX, y, cardW, mx, my);
            y += ModCardComponent.CARD_HEIGHT + CARD_GAP;
        }

        if (cards.isEmpty()) {
            // With no query, the message mentions the hidden Others when hideOthers is on. With a
            // query, it quotes the query.
            String msg = searchBar.getQuery().isEmpty()
                    ? (hideOthers ? "No mods (Others hidden — click ⚠ to show)" : "No mods installed")
                    : "No results for \"" + searchBar.getQuery() + "\"";
            ctx.method_51433(field_22787.field_1772, msg,
                    listX + (listW - field_22787.field_1772.method_1727(msg)) / 2,
                    listY + listH / 2 - field_22787.field_1772.field_2000 / 2,
                    RenderUtil.alphaMultiply(theme.textMuted(), alpha * 0.55), false);
        }

        // Pairs with the enableScissor call above, so later sections are not clipped.
        RenderUtil.disableScissor(ctx);
    }

    private void drawScrollbar(class_332 ctx, ThemeColors theme, double alpha, int mx, int my) {
        // No scrollbar is drawn while the content fits in the viewport.
        if (scroll.getMaxScroll() <= 0) return;
        // Track at sbX
        RenderUtil.fillRoundedRect(ctx, sbX, listY, SB_W, listH, 2,
                RenderUtil.alphaMultiply(theme.scrollbarTrack(), alpha * 0.40));
        // Thumb
        double ratio  = (double) listH / Math.max(1, listH + scroll.getMaxScroll());
        // Thumb height is the viewport's share of viewport plus max scroll, with a minimum of 20
        // px. With listH 431 and a max scroll of 259 the ratio is 431 / 690 ≈ 0.62, giving 269 px;
        // at percent 0.5 the thumb top is listY + 81.
        int    thumbH = Math.max(20, (int)(listH * ratio));
        int    thumbY = listY + (int)((listH - thumbH) * scroll.getPercent());
        // The hover test allows one extra pixel on each side of the strip.
        boolean hov   = mx >= sbX - 1 && mx < sbX + SB_W + 1 && my >= thumbY && my < thumbY + thumbH;
        if (hov) RenderUtil.fillRainbowBar(ctx, sbX, thumbY, SB_W, thumbH, globalTime, 1.0, 200);
        else     RenderUtil.fillRoundedRect(ctx, sbX, thumbY, SB_W, thumbH, 2,
                RenderUtil.alphaMultiply(theme.scrollbarThumb(), alpha));
    }

    private void drawSideColumn(class_332 ctx, ThemeColors theme, double alpha, int mx, int my) {
        // The column spans from the toolbar top to the list bottom, the same vertical extent as
        // the toolbar, tabs and list together.
        int colY = HEADER_H + BAR_H + V_PAD;
        int colH = this.field_22790 - colY - FOOTER_H - V_PAD;

        // Background panel — faint
        int sideBgTop = RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.22);
        int sideBgBot = RenderUtil.alphaMultiply(
                RenderUtil.lerpColor(theme.panelBackground(), theme.background(), 0.15f), alpha * 0.18);
        RenderUtil.fillRoundedRectGradientV(ctx, sideX, colY,
                sideW, colH, 10, sideBgTop, sideBgBot);
        RenderUtil.drawRoundedBorder(ctx, sideX, colY, sideW, colH, 10, 1,
                RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.22));

        // Accent left edge strip — ties panel visually to the screen theme
        RenderUtil.fillRainbowBar(ctx, sideX, colY, 2, colH,
                globalTime, 0.4, (int)(140 * alpha));

        // Detail panel OR placeholder
        if (selected == null && !sidePanel.isVisible()) {
            String hint = "← Select a mod";
            ctx.method_51433(field_22787.field_1772, hint,
                    sideX + (sideW - field_22787.field_1772.method_1727(hint)) / 2,
                    colY + colH / 2 - field_22787.field_1772.field_2000 / 2,
                    RenderUtil.alphaMultiply(theme.textMuted(), alpha * 0.35), false);
        }

        // The panel receives the full column bounds plus field_22789.
        if (sidePanel.isVisible()) sidePanel.render(ctx, sideX, colY, sideW, colH, this.field_22789);
    }

    private void drawFooter(class_332 ctx, ThemeColors theme, double alpha) {
        // The footer fills the last FOOTER_H pixels, with a faint one-pixel rainbow line on its
        // top edge.
        int fy = this.field_22790 - FOOTER_H;
        int ftBg = RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.78);
        ctx.method_25294(0, fy, this.field_22789, this.field_22790, ftBg);
        RenderUtil.fillRainbowBar(ctx, 0, fy, this.field_22789, 1,
                globalTime, PrismConfig.getInstance().getRgbSpeed(), (int)(60 * alpha));

        // Category counts come from the full list and are recomputed every frame. The shown count
        // comes from filtered.
        if (allMods == null) return;
        long clientC = allMods.stream().filter(m -> m.category() == ModEntry.ModCategory.CLIENT).count();
        long libC    = allMods.stream().filter(m -> m.category() == ModEntry.ModCategory.LIBRARY).count();
        long shownC  = filtered != null ? filtered.size() : 0;
        String stats = "Showing " + shownC + " / " + allMods.size() + "  │  Client " + clientC + "  Library " + libC;
        ctx.method_51433(field_22787.field_1772, stats, H_PAD,
                fy + (FOOTER_H - field_22787.field_1772.field_2000) / 2,
                RenderUtil.alphaMultiply(theme.textMuted(), alpha * 0.65), false);

        // The hint is right-aligned H_PAD pixels from the edge.
        String hint = "[↑↓] Navigate  [F] Fav  [ESC] Close";
        ctx.method_51433(field_22787.field_1772, hint, this.field_22789 - field_22787.field_1772.method_1727(hint) - H_PAD,
                fy + (FOOTER_H - field_22787.field_1772.field_2000) / 2,
                RenderUtil.alphaMultiply(theme.textMuted(), alpha * 0.35), false);
    }

    private void drawToast(class_332 ctx, ThemeColors theme, double alpha) {
        // Nothing is drawn once the expiry time has passed. The message itself is never cleared.
        if (copyToastMsg == null || System.currentTimeMillis() >= copyToastExpire) return;
        // The toast stays fully opaque until its last 400 ms, then fades linearly: with 200 ms
        // left, ta is 0.5.
        double ta = Math.min(1.0, (copyToastExpire - System.currentTimeMillis()) / 400.0);
        int    tw = field_22787.field_1772.method_1727(copyToastMsg) + 24;
        // Centred horizontally, 34 px above the footer and 22 px tall, with two-pixel rainbow bars
        // on its top and bottom edges.
        int    tx = this.field_22789 / 2 - tw / 2, ty = this.field_22790 - FOOTER_H - 34;
        RenderUtil.fillRoundedRect(ctx, tx, ty, tw, 22, 7,
                RenderUtil.alphaMultiply(theme.panelBackground(), ta * 0.92));
        RenderUtil.fillRainbowBar(ctx, tx, ty, tw, 2, globalTime, 1.0, (int)(ta * 210));
        RenderUtil.fillRainbowBar(ctx, tx, ty + 20, tw, 2, globalTime, 1.0, (int)(ta * 210));
        ctx.method_51433(field_22787.field_1772, copyToastMsg, tx + 12, ty + (22 - field_22787.field_1772.field_2000) / 2,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(ta * 255)), false);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Only button 0 is handled here; other buttons go straight to the superclass.
        if (btn != 0) return super.method_25402(mx, my, btn);

        // Scrollbar click / drag start
        if (scroll.getMaxScroll() > 0
                && mx >= sbX - 2 && mx < sbX + SB_W + 2
                && my >= listY && my < listY + listH) {
            // Recomputes the thumb geometry exactly as drawScrollbar does, so clicks match what is
            // drawn. The hit strip is two pixels wider than the track on each side.
            double ratio  = (double) listH / Math.max(1, listH + scroll.getMaxScroll());
            int    thumbH = Math.max(20, (int)(listH * ratio));
            double thumbY = listY + (listH - thumbH) * scroll.getPercent();
            if (my >= thumbY && my < thumbY + thumbH) {
                // Pressing on the thumb starts a drag anchored at the current cursor y and scroll
                // percent.
                draggingScrollbar = true; scrollbarDragStartY = my; scrollbarDragStartScroll = scroll.getPercent();
            } else {
                // Pressing on the track jumps so the thumb centre lands under the cursor, clamped
                // to 0..1. With listY 140, thumbH 269 and listH 431, a press at y 400 gives (400 -
                // 140 - 134.5) / 162 ≈ 0.77.
                scroll.setScrollPercent(Math.max(0, Math.min(1, (my - listY - thumbH / 2.0) / (listH - thumbH))));
            }
            return true;
        }

        // Hit tests run in a fixed order, and the first component that consumes the click wins.
        // The side panel is checked first.
        if (sidePanel.mouseClicked(mx, my, btn)) return true;
        if (btnCopyList.mouseClicked(mx, my, btn))  return true;
        if (btnClose.mouseClicked(mx, my, btn))     return true;
        if (btnSettings.mouseClicked(mx, my, btn))  return true;
        if (btnAZ.mouseClicked(mx, my, btn))        return true;
        if (btnZA.mouseClicked(mx, my, btn))        return true;
        if (btnVer.mouseClicked(mx, my, btn))       return true;
        if (btnFav.mouseClicked(mx, my, btn))       return true;
        if (btnHideOthers.mouseClicked(mx, my, btn))return true;
        if (btnConfigurable.mouseClicked(mx, my, btn)) return true;
        if (tabBar.mouseClicked(mx, my, btn))       return true;
        if (searchBar.mouseClicked(mx, my, btn))    return true;

        // Card hit: only within [listX, listX+listW] range
        if (mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            // Only cards drawn in the viewport are hit; the others keep the bounds they were last
            // drawn at.
            int y = listY - (int) scroll.getRenderY();
            // The y cursor repeats the walk in drawModList, so each card is tested against the
            // slot it occupies now.
            for (ModCardComponent card : cards) {
                boolean drawn = y + ModCardComponent.CARD_HEIGHT >= listY && y <= listY + listH;
                if (drawn && card.isMouseOver((int) mx, (int) my)) { selectMod(card.getMod(), card); return true; }
                y += ModCardComponent.CARD_HEIGHT + CARD_GAP;
            }
            // A click in the list area that hits no card clears the selection and is still
            // consumed.
            deselectMod(); return true;
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        // Maps cursor movement to scroll percent relative to the drag start, where travel is the
        // free track length. With travel 162, moving 81 px down from a start of 0.2 gives 0.7. The
        // travel check skips the update when the thumb fills the track.
        if (draggingScrollbar && scroll.getMaxScroll() > 0) {
            double ratio  = (double) listH / Math.max(1, listH + scroll.getMaxScroll());
            int    thumbH = Math.max(20, (int)(listH * ratio));
            double travel = listH - thumbH;
            if (travel > 0) scroll.setScrollPercent(Math.max(0, Math.min(1, scrollbarDragStartScroll + (my - scrollbarDragStartY) / travel)));
            return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        // Releasing any button ends a scrollbar drag.
        draggingScrollbar = false;
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // Wheel input scrolls only over the card area. The scrollbar strip lies past listX +
        // listW, so wheel input there falls through to the superclass.
        if (mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            scroll.onMouseScroll(vAmt); return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // The search bar gets first refusal, so keys it consumes never reach navigation, the F
        // shortcut or Escape.
        if (searchBar.keyPressed(key, scan, mods)) return true;
        if (key == GLFW.GLFW_KEY_DOWN)   { navigateCards(1);  return true; }
        if (key == GLFW.GLFW_KEY_UP)     { navigateCards(-1); return true; }
        // F toggles the favorite flag of the selected entry and reruns the filter. The list then
        // reorders under FAVORITES_FIRST and scrolling resets to the top.
        if (key == GLFW.GLFW_KEY_F && selected != null) {
            FavoritesManager.getInstance().toggleFavorite(selected.id());
            applyFilter(); return true;
        }
        // Escape goes through method_25419, which saves the config before switching back.
        if (key == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char chr, int mods) {
        // Typed characters go to the search bar first.
        if (searchBar.charTyped(chr, mods)) return true;
        return super.method_25400(chr, mods);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void selectMod(ModEntry mod, ModCardComponent clicked) {
        // Clears every card's highlight first so that only one card stays marked. Then it records
        // the entry and its card index and shows the entry in the side panel. Each selection is
        // also reported to FavoritesManager through markViewed.
        if (cards != null) cards.forEach(c -> c.setSelected(false));
        clicked.setSelected(true); selected = mod; selectedIndex = cards.indexOf(clicked);
        sidePanel.show(mod);
        FavoritesManager.getInstance().markViewed(mod.id());
    }

    private void deselectMod() {
        if (cards != null) cards.forEach(c -> c.setSelected(false));
        // Clears the selection state and hides the side panel together, so the placeholder hint
        // reappears.
        selected = null; selectedIndex = -1; sidePanel.hide();
    }

    private void navigateCards(int delta) {
        if (cards == null || cards.isEmpty()) return;
        // With no selection, Down picks the first card and Up picks the last. Otherwise the index
        // is clamped to the list ends with no wrap-around, and an unchanged index returns early.
        int next = selectedIndex < 0
                ? (delta > 0 ? 0 : cards.size() - 1)
                : Math.max(0, Math.min(cards.size() - 1, selectedIndex + delta));
        if (next == selectedIndex) return;
        selectMod(cards.get(next).getMod(), cards.get(next));
        // Card offsets match the slot walk in drawModList. If the card sits above the view, the
        // new percent puts its top at the view top; if below, it puts its bottom at the view
        // bottom. With cardBot 540, listH 431 and a max scroll of 259 the percent is (540 - 431) /
        // 259 ≈ 0.42.
        double cardTop = next * (ModCardComponent.CARD_HEIGHT + CARD_GAP);
        double cardBot = cardTop + ModCardComponent.CARD_HEIGHT;
        double viewTop = scroll.getRenderY(), viewBot = viewTop + listH;
        if      (cardTop < viewTop) scroll.setScrollPercent(cardTop / Math.max(1, scroll.getMaxScroll()));
        else if (cardBot > viewBot) scroll.setScrollPercent((cardBot - listH) / Math.max(1, scroll.getMaxScroll()));
    }

    private void copyModListToClipboard() {
        if (allMods == null) return;
        // Lists every loaded entry, not only the filtered ones, in allMods order. Each line gives
        // the name, the version with a v prefix, and the id in parentheses.
        StringBuilder sb = new StringBuilder("Mod List (" + allMods.size() + " mods):\n");
        for (ModEntry m : allMods) sb.append("- ").append(m.name()).append(" v").append(m.version()).append(" (").append(m.id()).append(")\n");
        // Hands the text to field_22787.field_1774.method_1455, then shows a three-second toast.
        field_22787.field_1774.method_1455(sb.toString());
        copyToastMsg = "Mod list copied!"; copyToastExpire = System.currentTimeMillis() + 3000L;
    }

    @Override public void method_25419() {
        // Saves the config before handing control to parent through field_22787.method_1507. The
        // null check skips the switch when field_22787 is unset.
        PrismConfig.getInstance().save();
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override public boolean method_25421()     { return false; }
    @Override public boolean method_25422()     { return false; }
}
