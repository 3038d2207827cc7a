/*
 * Builds an in-game settings editor for one mod. The constructor finds a ConfigScreenBuilder
 * through the mod's entrypoints, turns each category into a list of RowEntry records, and
 * snapshots every option value so later edits can be compared or undone. Each frame, method_25394
 * advances a shared AnimationManager and ScrollHandler by a clamped time step, then draws the
 * background, header, sidebar, content rows, scrollbar, footer and toast in that order. The input
 * overrides route clicks, drags, wheel and keys through the same row geometry the renderers use,
 * and track at most one open dropdown, colour popup, listening keybind and dragged slider, each by
 * row index within the active category. Save re-snapshots the current values, Cancel and ESC write
 * the snapshots back before returning to the parent, and Reset restores defaults for the active
 * category only.
 */
package net.seltatra.modmenu.screen;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.component.PrismButton;
import net.seltatra.modmenu.config.api.BooleanConfigOption;
import net.seltatra.modmenu.config.api.ColorConfigOption;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.ConfigOption;
import net.seltatra.modmenu.config.api.ConfigScreenBuilder;
import net.seltatra.modmenu.config.api.EnumConfigOption;
import net.seltatra.modmenu.config.api.KeybindConfigOption;
import net.seltatra.modmenu.config.api.SliderConfigOption;
import net.seltatra.modmenu.config.api.StringConfigOption;
import net.seltatra.modmenu.scroll.ScrollHandler;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/**
 * In-game config editor driven by the {@code ConfigScreenBuilder} API, found
 * through the mod's "modmenu" entrypoint.
 *
 * <pre>
 * ┌──────────────────────────────────────────────────────────────────┐
 * │ HEADER  icon · name · version · category breadcrumb       │ 56px │
 * ├──────┬───────────────────────────────────────────────────────────┤
 * │ SIDE │  OPTION ROWS                                             │
 * │ BAR  │  each row: [label + description] [control widget]         │
 * │ Cats │  rows animate in when switching categories               │
 * │      │  OVERFLOW: scrollable                                    │
 * ├──────┴───────────────────────────────────────────────────────────┤
 * │ FOOTER  change badge · Save · Cancel · hint                  │ 48px │
 * └──────────────────────────────────────────────────────────────────┘
 * </pre>
 *
 * Widget types rendered:
 *   BOOL       → animated toggle pill
 *   SLIDER     → drag-to-value track
 *   ENUM       → dropdown list
 *   KEYBIND    → click-to-capture button
 *   COLOR      → swatch with RGB popup
 *   STRING     → text display
 */
@Environment(EnvType.CLIENT)
public class ModConfigScreen extends class_437 {

    // ── layout ────────────────────────────────────────────────────────────────
    private static final int HEADER_H   = 56;
    /**
     * Thickness of the rainbow strip between header and body; the sidebar top (HEADER_H + BAR_H)
     * and contentY both start below it, so changing it shifts both.
     */
    private static final int BAR_H      = 3;
    /**
     * Subtracted from field_22790 for the sidebar, the content area and the footer band; the 26 px
     * buttons are centred in it at (48 − 26) / 2 = 11 px down.
     */
    private static final int FOOTER_H   = 48;
    /**
     * contentX is SIDEBAR_W + H_PAD = 160, and the sidebar hit test in method_25402 spans SIDE_PAD
     * to SIDEBAR_W − SIDE_PAD, so x 12 to 129.
     */
    private static final int SIDEBAR_W  = 142;
    private static final int SIDE_PAD   = 12;
    private static final int ROW_H      = 38;   // height per option row
    private static final int SEC_H      = 24;   // height per section header
    /**
     * Scrollbar width. contentW reserves it plus V_GAP, and sbX = contentX + contentW + 2 puts the
     * bar 2 px to the right of the content edge.
     */
    private static final int SB_W       = 5;
    /**
     * Horizontal margin used around the content area, for the header icon and name, the footer
     * badge and the rightmost button.
     */
    private static final int H_PAD      = 18;
    /**
     * Added to each option row's layout height, left between the header bar and the content, and
     * left above the footer.
     */
    private static final int V_GAP      = 4;

    // toggle
    private static final int TOG_W = 46, TOG_H = 22;
    // slider
    private static final int SL_H = 6, SL_THUMB = 14;

    // ── state ─────────────────────────────────────────────────────────────────
    private final class_437  parent;
    /**
     * Supplies name, version, icon, authors and website for the header and sidebar; mod.id()
     * selects which entrypoints tryGetBuilder inspects.
     */
    private final ModEntry   mod;
    /**
     * Every animation on this screen is created through mgr and advanced by mgr.tick in
     * method_25394; method_25426 clears it before creating fresh ones.
     */
    private final AnimationManager mgr = new AnimationManager();
    /**
     * System.nanoTime of the previous frame, used to derive the per-frame time step.
     */
    private long lastNano;
    /**
     * Seconds summed from the clamped time steps; drives the rainbow bars and the keybind pulse.
     */
    private double globalTime;

    // open/close animation
    private Animation fadeAnim, slideAnim, savePulse;
    private boolean slideRight; // direction of last category slide

    // categories from builder
    private final List<String>               catIds   = new ArrayList<>();
    /**
     * catIds, catNames and catRows are parallel, so index i in each describes the same category;
     * the sidebar position, activeCat and the sideHover keys all use that index. catIds is only
     * read for its size.
     */
    private final List<String>               catNames = new ArrayList<>();
    private final List<List<RowEntry>> catRows  = new ArrayList<>();
    /**
     * Index of the shown category; currentRows() returns an empty list when it is out of range.
     */
    private int activeCat = 0;

    // snapshot for dirty detection (key → last saved value)
    private final Map<String, Object> snapshots = new LinkedHashMap<>();

    // ── scroll ────────────────────────────────────────────────────────────────
    private final ScrollHandler scroll = new ScrollHandler();
    /**
     * True from a press on the scrollbar thumb until the next mouse release; while it is set,
     * drags move the scroll instead of a slider.
     */
    private boolean sbDragging;
    /**
     * Mouse y and scroll percent captured when a thumb drag starts; each drag step sets the
     * percent to sbStartPct + (my − sbStartY) / travel.
     */
    private double  sbStartY, sbStartPct;

    // sidebar hover anims
    private final Map<Integer, Animation> sideHover = new HashMap<>();

    // row entrance anims
    private final List<Animation> rowAnims = new ArrayList<>();

    // buttons
    private PrismButton saveBtn, cancelBtn, resetBtn;

    // toast
    private String toastMsg;
    /**
     * Wall-clock milliseconds at which the toast disappears; showToast sets it 2500 ms ahead.
     */
    private long   toastExpire;

    // open widget state
    private int openDropRow  = -1;   // row index of open enum dropdown
    private int listeningKbRow = -1; // row index of key-listening
    /**
     * Row index of the slider being dragged, or -1; set on press in handleRowClick and cleared on
     * any release.
     */
    private int draggingSliderRow = -1;
    /**
     * Row index whose colour popup is open, or -1. Like the other row indices it refers to
     * currentRows(), which is why switchCat resets it.
     */
    private int openColorRow  = -1;

    // bounds of the open dropdown list, recorded while rendering
    private int ddX, ddW, ddY, ddH, ddRowIdx;

    // content area layout, computed in init
    private int contentX, contentW, contentY, contentH, sbX;

    // ── row types ─────────────────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    private enum RowType { SECTION, BOOL, SLIDER, DROPDOWN, KEYBIND, COLOR, TEXT }

    /**
     * One line of the content list: either a section heading, with null option and description, or
     * an option whose class picks the widget. Entries are built once in loadConfig and kept for
     * the life of the screen.
     */
    @Environment(EnvType.CLIENT)
    private record RowEntry(RowType type, String label, String desc,
                             ConfigOption<?> option,   // null for SECTION
                             boolean requiresRestart) {
        /**
         * Layout height: a section takes SEC_H + 8 = 32 px and an option ROW_H + V_GAP = 42 px.
         * Rendering, scroll size and click hit tests all sum these same values, so they must stay
         * in agreement.
         */
        int height() { return type == RowType.SECTION ? SEC_H + 8 : ROW_H + V_GAP; }

        /**
         * Section rows carry no description and never show the restart badge.
         */
        static RowEntry section(String label) {
            return new RowEntry(RowType.SECTION, label, null, null, false);
        }
        static RowEntry of(ConfigOption<?> opt) {
            // Label and description are read once here; a null description becomes an empty
            // string, which drawOptionRow treats as no description.
            String lbl = opt.getName().getString();
            String desc = opt.getDescription() != null ? opt.getDescription().getString() : "";
            RowType t;
            // The instanceof checks run in order and the first match wins. StringConfigOption and
            // any unrecognised option both map to TEXT, and renderTextField draws nothing for a
            // non-string option, so such a row shows only its label.
            if (opt instanceof BooleanConfigOption)         t = RowType.BOOL;
            else if (opt instanceof SliderConfigOption)     t = RowType.SLIDER;
            else if (opt instanceof EnumConfigOption<?>)    t = RowType.DROPDOWN;
            else if (opt instanceof KeybindConfigOption)    t = RowType.KEYBIND;
            else if (opt instanceof ColorConfigOption)      t = RowType.COLOR;
            else if (opt instanceof StringConfigOption)     t = RowType.TEXT;
            else                                            t = RowType.TEXT;
            // requiresRestart is read now, so the ↺ badge reflects the option's flag at
            // construction.
            return new RowEntry(t, lbl, desc, opt, opt.requiresRestart());
        }
    }

    // ── construction ──────────────────────────────────────────────────────────
    public ModConfigScreen(class_437 parent, ModEntry mod) {
        // The title is the mod name followed by a fixed suffix.
        super(class_2561.method_43470(mod.name() + " — Configure"));
        this.parent = parent;
        this.mod    = mod;
        // Categories and snapshots are filled here, before the first method_25426, so init can
        // size sideHover and the row animations from them.
        loadConfig();
    }

    // ── load config from builder ───────────────────────────────────────────────
    private void loadConfig() {
        // Null when no entrypoint yields a builder.
        ConfigScreenBuilder builder = tryGetBuilder();
        // A builder with no categories is treated like no builder and falls through to the Info
        // fallback.
        if (builder != null && !builder.getCategories().isEmpty()) {
            for (ConfigCategory cat : builder.getCategories()) {
                catIds.add(cat.getId());
                catNames.add(cat.getName().getString());
                List<RowEntry> rows = new ArrayList<>();
                // inject section header using the category name, then options
                rows.add(RowEntry.section(cat.getName().getString()));
                for (ConfigOption<?> opt : cat.getOptions()) {
                    rows.add(RowEntry.of(opt));
                }
                catRows.add(rows);
            }
        }

        // With no categories, one Info category with no rows is added so the sidebar and activeCat
        // = 0 still point at something; its empty row list makes renderContent draw the
        // empty-state text.
        if (catIds.isEmpty()) {
            catIds.add("info");
            catNames.add("Info");
            catRows.add(Collections.emptyList()); // shows "no options" message
        }

        // take snapshots of every option's current value
        snapshotAll();
    }

    /**
     * Scans every "modmenu" entrypoint whose provider id equals mod.id(), then calls each public
     * no-argument method on it. The first result that is a ConfigScreenBuilder wins. The public
     * methods getMethods() returns from Object are skipped, since wait and notify throw. A throw
     * from any called method drops the rest of that entrypoint; the outer catch covers failures
     * from the loader itself. Returns null when nothing matches.
     */
    private ConfigScreenBuilder tryGetBuilder() {
        try {
            for (EntrypointContainer<Object> ep :
                    FabricLoader.getInstance().getEntrypointContainers("modmenu", Object.class)) {
                try {
                    if (!ep.getProvider().getMetadata().getId().equals(mod.id())) continue;
                    Object inst = ep.getEntrypoint();
                    // getMethods lists public methods, inherited ones included, in an order Java
                    // does not specify, so when several methods return builders, which one is
                    // found first is not fixed.
                    for (Method m : inst.getClass().getMethods()) {
                        if (m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) continue;
                        Object result = m.invoke(inst);
                        if (result instanceof ConfigScreenBuilder b) return b;
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return null;
    }

    // ── snapshot & dirty tracking ─────────────────────────────────────────────
    private void snapshotAll() {
        // Cleared first so keys from an earlier pass cannot linger.
        snapshots.clear();
        for (List<RowEntry> rows : catRows) {
            for (RowEntry row : rows) {
                // Keyed by option key: two options sharing a key share one entry, and the later
                // one put wins. Section rows are skipped because their option is null.
                if (row.option() != null) snapshots.put(row.option().getKey(), row.option().get());
            }
        }
    }

    /**
     * Returns on the first option whose value differs from its snapshot. Objects.equals handles
     * null on either side, and an option with no snapshot compares against null. renderFooter
     * calls this every frame.
     */
    private boolean isDirty() {
        for (List<RowEntry> rows : catRows) {
            for (RowEntry row : rows) {
                if (row.option() == null) continue;
                if (!Objects.equals(snapshots.get(row.option().getKey()), row.option().get()))
                    return true;
            }
        }
        return false;
    }

    /**
     * The same comparison for a single row; section rows are never dirty.
     */
    private boolean isRowDirty(RowEntry row) {
        if (row.option() == null) return false;
        return !Objects.equals(snapshots.get(row.option().getKey()), row.option().get());
    }

    // ── screen lifecycle ──────────────────────────────────────────────────────
    @Override
    protected void method_25426() {
        // Discards every animation, including those made by switchCat, so each run of this method
        // starts from a fresh set.
        mgr.clear();
        // Resetting lastNano keeps the first frame's time step short instead of spanning the time
        // since construction.
        lastNano = System.nanoTime(); globalTime = 0;
        // Durations are in seconds; the save pulse is a 1.2 s loop used to throb the unsaved
        // badge.
        fadeAnim  = mgr.create(0.35, Animation.EasingType.EASE_OUT_BACK);
        slideAnim = mgr.create(0.25, Animation.EasingType.EASE_OUT_CUBIC);
        savePulse = mgr.create(1.2,  Animation.EasingType.EASE_IN_OUT_QUAD);
        // slideAnim is parked at 1.0 so the first frames have no slide offset; only switchCat
        // replays it. fadeAnim restarts so the whole screen fades in.
        savePulse.setLooping(true).restart(); fadeAnim.restart(); slideAnim.setProgress(1.0);

        sideHover.clear();
        // One hover animation per category index, matching the sidebar loop.
        for (int i = 0; i < catIds.size(); i++)
            sideHover.put(i, mgr.create(0.15, Animation.EasingType.EASE_OUT_CUBIC));

        // Worked layout with field_22789 = 640 and field_22790 = 360: contentX = 160, contentW =
        // 640 − 160 − 18 − 5 − 4 = 453, contentY = 56 + 3 + 4 = 63, contentH = 360 − 63 − 48 − 4 =
        // 245, and sbX = 615.
        contentX = SIDEBAR_W + H_PAD;
        contentW = field_22789 - contentX - H_PAD - SB_W - V_GAP;
        contentY = HEADER_H + BAR_H + V_GAP;
        contentH = field_22790 - contentY - FOOTER_H - V_GAP;
        sbX = contentX + contentW + 2;

        // rebuildScroll needs contentH from the lines above. The buttons are recreated on every
        // run, replacing any earlier ones.
        buildRowAnims();
        rebuildScroll();
        buildButtons();
    }

    private void buildRowAnims() {
        rowAnims.clear();
        List<RowEntry> rows = currentRows();
        for (int i = 0; i < rows.size(); i++) {
            // Staggered durations: row 0 takes 0.20 s and row 10 takes 0.38 s, so all rows start
            // together but later rows finish entering later.
            Animation a = mgr.create(0.20 + i * 0.018, Animation.EasingType.EASE_OUT_CUBIC);
            a.restart(); rowAnims.add(a);
        }
    }

    private void rebuildScroll() {
        // Total height is the sum of row heights; a section plus five options gives 32 + 5 × 42 =
        // 242. The ScrollHandler gets that and the visible height, and the view jumps to the top.
        int total = 0;
        for (RowEntry row : currentRows()) total += row.height();
        scroll.setContentSize(total, contentH);
        scroll.scrollToTop();
    }

    private void buildButtons() {
        // Buttons are 26 px tall and centred in the footer, so bY = field_22790 − 48 + 11.
        int bH = 26, bY = field_22790 - FOOTER_H + (FOOTER_H - bH) / 2;
        saveBtn   = new PrismButton("✓ Save",   80, bH, mgr);
        cancelBtn = new PrismButton("✕ Cancel",  80, bH, mgr);
        resetBtn  = new PrismButton("↺ Reset",   70, bH, mgr);
        saveBtn.accent();
        // Laid out right to left with 5 px gaps: Save at field_22789 − 98, Cancel 85 px left of it
        // (80 wide), then Reset 75 px further left (70 wide).
        int bx = field_22789 - H_PAD - 80;
        saveBtn.setPosition(bx, bY);    bx -= 85;
        cancelBtn.setPosition(bx, bY);  bx -= 75;
        resetBtn.setPosition(bx, bY);
        // These callbacks run when method_25402 passes a click to the button and the button
        // reports it as handled.
        saveBtn.setOnClick(this::save);
        cancelBtn.setOnClick(this::cancelClose);
        resetBtn.setOnClick(this::resetCurrent);
    }

    // ── current rows ──────────────────────────────────────────────────────────
    private List<RowEntry> currentRows() {
        // Bounds check on activeCat so callers never index past catRows.
        return (activeCat >= 0 && activeCat < catRows.size())
                ? catRows.get(activeCat) : Collections.emptyList();
    }

    // ── render ────────────────────────────────────────────────────────────────
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        long now = System.nanoTime();
        // Elapsed time is capped at 0.05 s, so after a 2 s stall the animations and scroll advance
        // by 0.05 s instead of jumping to their ends.
        double dt = Math.min((now - lastNano) / 1e9, 0.05);
        lastNano = now; globalTime += dt;
        // Animations and scroll are ticked before drawing so this frame shows their new values.
        mgr.tick(dt);
        scroll.tick(dt);

        ThemeColors theme = ThemeManager.getInstance().getActive();
        // Capped at 1 because fadeAnim uses EASE_OUT_BACK, which overshoots; every layer below
        // scales its colours by this alpha.
        double alpha = Math.min(1.0, fadeAnim.getValue());

        // ── background
        ctx.method_25294(0, 0, field_22789, field_22790, RenderUtil.alphaMultiply(0xFF000000, alpha * 0.80));
        int bgTop = RenderUtil.alphaMultiply(theme.background(), alpha * 0.98);
        int bgBot = RenderUtil.alphaMultiply(RenderUtil.lerpColor(theme.background(), theme.panelBackground(), 0.25f), alpha * 0.96);
        RenderUtil.fillGradientV(ctx, 0, 0, field_22789, field_22790, bgTop, bgBot);
        // Ten one-pixel columns at each edge, with alpha falling off: at full fade column i gets
        // (int)((1 − i/10) × 14), so 14, 12, 11 … down to 1. Columns whose alpha rounds to 0 are
        // skipped.
        for (int i = 0; i < 10; i++) {
            int a = (int)((1.0 - i / 10.0) * 14.0 * alpha);
            if (a > 0) {
                // The low 24 bits of the theme colour are kept and the computed alpha goes into
                // the top byte.
                ctx.method_25294(0,               0, i,           field_22790, (a<<24)|(theme.accent()&0xFFFFFF));
                ctx.method_25294(field_22789 - i, 0, field_22789, field_22790, (a<<24)|(theme.accentBorder()&0xFFFFFF));
            }
        }

        // Drawn back to front, so later calls paint over earlier ones and the toast ends up on
        // top.
        renderHeader(ctx, theme, mx, my, alpha);
        RenderUtil.fillRainbowBar(ctx, 0, HEADER_H, field_22789, BAR_H, globalTime, 0.7, (int)(220 * alpha));
        RenderUtil.fillRainbowGlow(ctx, 0, HEADER_H + BAR_H, field_22789, 5, globalTime, 0.7);
        renderSidebar(ctx, theme, mx, my, alpha);
        renderContent(ctx, theme, mx, my, alpha);
        renderScrollbar(ctx, theme, alpha, mx, my);
        renderFooter(ctx, theme, mx, my, alpha);
        renderToast(ctx, theme, alpha);
    }

    // ── header ────────────────────────────────────────────────────────────────
    private void renderHeader(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // Header gradient runs from the panel background to a 20% blend toward the main
        // background.
        int hTop = RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.97);
        int hBot = RenderUtil.alphaMultiply(RenderUtil.lerpColor(theme.panelBackground(), theme.background(), 0.20f), alpha * 0.92);
        RenderUtil.fillGradientV(ctx, 0, 0, field_22789, HEADER_H, hTop, hBot);

        // mod icon
        int iSz = 34, iX = H_PAD, iY = (HEADER_H - iSz) / 2;
        class_2960 tex = mod.getIconTexture();
        if (tex != null) {
            RenderUtil.fillRoundedRect(ctx, iX, iY, iSz, iSz, iSz / 2,
                    RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.28));
            RenderUtil.drawTexture(ctx, tex, iX, iY, 0, 0, iSz, iSz, iSz, iSz);
        } else {
            RenderUtil.fillRoundedRect(ctx, iX, iY, iSz, iSz, iSz / 2,
                    RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.45));
            // With no icon texture a letter is centred in the circle instead; 9 is used throughout
            // as the text line height, so (34 − 9) / 2 centres it vertically.
            String letter = mod.getIconLetter();
            ctx.method_51433(field_22787.field_1772, letter,
                    iX + (iSz - field_22787.field_1772.method_1727(letter)) / 2,
                    iY + (iSz - 9) / 2,
                    RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * 255)), false);
        }

        // mod name + subtitle
        int tx = iX + iSz + 10;
        // The name sits just above the header's midline and the subtitle just below: with HEADER_H
        // 56, nameY = 18 and subY = 29.
        int nameY = HEADER_H / 2 - 9 - 1;
        int subY  = HEADER_H / 2 + 1;

        // A 28%-alpha black copy offset by one pixel is drawn first as a shadow.
        ctx.method_51433(field_22787.field_1772, mod.name(), tx + 1, nameY + 1,
                RenderUtil.alphaMultiply(0xFF000000, alpha * 0.28), false);
        ctx.method_51433(field_22787.field_1772, mod.name(), tx, nameY,
                RenderUtil.alphaMultiply(theme.textPrimary(), alpha), false);
        ctx.method_51433(field_22787.field_1772, "⚙ Configure", tx, subY,
                RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.48 * 255)), false);

        // version badge
        String ver = "v" + mod.version();
        // The badge is the version text plus 5 px padding on each side and starts 8 px after the
        // measured name; vy = 21 centres its 14 px height on the midline.
        int vw = field_22787.field_1772.method_1727(ver) + 10;
        int vx = tx + field_22787.field_1772.method_1727(mod.name()) + 8;
        int vy = HEADER_H / 2 - 7;
        RenderUtil.fillRoundedRect(ctx, vx, vy, vw, 14, 5,
                RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.6));
        ctx.method_51433(field_22787.field_1772, ver, vx + 5, vy + 3,
                RenderUtil.alphaMultiply(theme.textAccent(), (int)(alpha * 0.78 * 255)), false);

        // breadcrumb centred in header
        String cat = activeCat < catNames.size() ? "▸ " + catNames.get(activeCat) : "";
        // The breadcrumb is empty when activeCat is out of range and is centred on the full width,
        // not on the content area.
        ctx.method_51433(field_22787.field_1772, cat,
                field_22789 / 2 - field_22787.field_1772.method_1727(cat) / 2,
                (HEADER_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * 0.68 * 255)), false);

        // buttons
        if (saveBtn != null) {
            // Guarded because saveBtn is null until buildButtons runs in method_25426.
            saveBtn.render(ctx, mx, my);
            cancelBtn.render(ctx, mx, my);
            resetBtn.render(ctx, mx, my);
        }
    }

    // ── sidebar ───────────────────────────────────────────────────────────────
    private void renderSidebar(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // The sidebar spans from below the bar to above the footer; with field_22790 = 360 that is
        // y 59 to 312, with a one-pixel border on its right edge.
        int sY = HEADER_H + BAR_H, sH = field_22790 - sY - FOOTER_H;
        ctx.method_25294(0, sY, SIDEBAR_W, sY + sH, RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.30));
        ctx.method_25294(SIDEBAR_W-1, sY, SIDEBAR_W, sY + sH,
                RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.26));

        // Items start 10 px below the sidebar top, each 28 px tall on a 34 px step; method_25402
        // repeats this arithmetic for hit testing, so both must change together.
        int cy = sY + 10;
        for (int i = 0; i < catIds.size(); i++) {
            boolean active = i == activeCat;
            boolean hov    = mx >= SIDE_PAD && mx < SIDEBAR_W - SIDE_PAD
                             && my >= cy && my < cy + 28;

            Animation ha = sideHover.get(i);
            if (ha != null) {
                // A hover animation counts as "hovered" while it plays or rests forward. On a change
                // it restarts on enter, but only for a non-active item, and reverses otherwise.
                boolean wasHov = !ha.isReversed() && (ha.isPlaying() || ha.isFinished());
                if (hov != wasHov) { if (hov && !active) ha.restart(); else ha.reverse(); }
            }
            // hv is 0 when an index has no hover animation, so the text stays in the muted colour.
            double hv = ha != null ? ha.getValue() : 0.0;

            // The active item gets a gradient pill, a 14 px top highlight and a short rainbow bar;
            // hover shading shows only on inactive items, and only once hv passes 0.01.
            if (active) {
                int pTop = RenderUtil.alphaMultiply(theme.accent(),       alpha * 0.22);
                int pBot = RenderUtil.alphaMultiply(theme.accentBorder(), alpha * 0.18);
                RenderUtil.fillRoundedRectGradientV(ctx, SIDE_PAD, cy, SIDEBAR_W - SIDE_PAD * 2, 28, 6, pTop, pBot);
                RenderUtil.fillRoundedRect(ctx, SIDE_PAD, cy, SIDEBAR_W - SIDE_PAD * 2, 14, 6,
                        RenderUtil.alphaMultiply(0xFFFFFFFF, alpha * 0.07));
                RenderUtil.fillRainbowBar(ctx, SIDE_PAD, cy + 5, 3, 18, globalTime, 0.6, (int)(alpha * 200));
            } else if (hv > 0.01) {
                RenderUtil.fillRoundedRect(ctx, SIDE_PAD, cy, SIDEBAR_W - SIDE_PAD * 2, 28, 6,
                        RenderUtil.alphaMultiply(theme.buttonBackgroundHover(), (float)(hv * 0.26)));
            }

            String icon = catIcon(catNames.get(i));
            int tc = active
                    ? RenderUtil.alphaMultiply(theme.textAccent(), alpha)
                    : RenderUtil.alphaMultiply(ThemeColors.blend(theme.textMuted(), theme.textSecondary(), (float)hv), alpha);
            int bx2 = SIDE_PAD + 10;
            ctx.method_51433(field_22787.field_1772, icon + " " + catNames.get(i), bx2,
                    cy + (28 - 9) / 2, tc, false);
            cy += 34;
        }

        // authors
        int infoY = sY + sH - 50;
        // Authors go 50 px above the sidebar bottom. A list wider than the 118 px inner width is
        // cut via method_27523 to 112 px and ends with an ellipsis.
        if (!mod.authors().isEmpty()) {
            String auth = "by " + String.join(", ", mod.authors());
            if (field_22787.field_1772.method_1727(auth) > SIDEBAR_W - SIDE_PAD * 2)
                auth = field_22787.field_1772.method_27523(auth, SIDEBAR_W - SIDE_PAD * 2 - 6) + "…";
            ctx.method_51433(field_22787.field_1772, auth, SIDE_PAD, infoY,
                    RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.40 * 255)), false);
        }
        // Drawn one text line plus 4 px below the authors position, whether or not an authors line
        // was drawn.
        if (mod.website() != null && !mod.website().isEmpty()) {
            ctx.method_51433(field_22787.field_1772, "↗ Website", SIDE_PAD, infoY + 9 + 4,
                    RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * 0.50 * 255)), false);
        }
    }

    /**
     * Lower-cased substring tests in which the first match wins: "Graphics" gives █, while "Key
     * UI" gives ⌨ because the key test runs before the ui test. Anything unmatched gets ▶.
     */
    private String catIcon(String name) {
        String n = name.toLowerCase();
        if (n.contains("general") || n.contains("main"))    return "⚙";
        if (n.contains("graphic")  || n.contains("visual")) return "█";
        if (n.contains("audio")    || n.contains("sound"))  return "♪";
        if (n.contains("advanced"))                         return "◆";
        if (n.contains("perform")  || n.contains("optim"))  return "⚡";
        if (n.contains("key")      || n.contains("bind"))   return "⌨";
        if (n.contains("hud")      || n.contains("ui"))     return "□";
        return "▶";
    }

    // ── content area ──────────────────────────────────────────────────────────
    private void renderContent(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // Everything in the content area is clipped to its rectangle; both return paths below
        // disable the scissor again.
        RenderUtil.enableScissor(ctx, contentX, contentY, contentW, contentH);

        List<RowEntry> rows = currentRows();

        if (rows.isEmpty()) {
            drawEmptyState(ctx, theme, alpha);
            RenderUtil.disableScissor(ctx);
            return;
        }

        // st runs 0 → 1. Rows start 28 px lower when moving to a later category (slideRight) and
        // 28 px higher otherwise; at st = 0.5 the offset is ±14.
        double st = Math.min(1.0, slideAnim.getValue());
        int sOff = (int)((1.0 - st) * (slideRight ? 28 : -28));
        // Row y starts at the content top minus the current scroll position.
        int y = contentY - (int)scroll.getRenderY() + sOff;
        // The row with the open dropdown is drawn after the others, so its list lies over them.
        int dropY = 0; double dropA = -1;

        for (int i = 0; i < rows.size(); i++) {
            RowEntry row = rows.get(i);
            // A row's alpha is its own entrance value times the slide progress, capped at 1, then
            // times the screen fade; a row without an animation uses the fade alone.
            double ra = i < rowAnims.size() ? Math.min(1.0, rowAnims.get(i).getValue() * st) * alpha : alpha;
            int rh = row.height();
            // Only rows overlapping the visible band are drawn; rows outside it still advance y.
            if (y + rh >= contentY && y <= contentY + contentH) {
                // The open dropdown's row is recorded here instead of drawn, so it is painted
                // after the loop. If it is scrolled out of view it is not drawn at all.
                if (i == openDropRow) { dropY = y; dropA = ra; }
                else if (row.type() == RowType.SECTION)
                    drawSectionHeader(ctx, theme, y + 4, row.label(), ra);
                else
                    drawOptionRow(ctx, theme, mx, my, y, row, i, ra);
            }
            y += rh;
        }
        if (dropA >= 0) drawOptionRow(ctx, theme, mx, my, dropY, rows.get(openDropRow), openDropRow, dropA);
        RenderUtil.disableScissor(ctx);
    }

    private void drawEmptyState(class_332 ctx, ThemeColors theme, double alpha) {
        // Three centred lines at cy − 14, cy − 1 and cy + 12, a 13 px step; the first is brighter
        // and in the accent colour.
        int cx = contentX + contentW / 2;
        int cy = contentY + contentH / 2;
        String[] lines = {
            "⚙  No native config options found",
            "This mod hasn’t registered Prism config options.",
            "Its settings may be in .minecraft/config/."
        };
        for (int i = 0; i < lines.length; i++) {
            double a = i == 0 ? alpha * 0.70 : alpha * 0.42;
            ctx.method_51433(field_22787.field_1772, lines[i], cx - field_22787.field_1772.method_1727(lines[i]) / 2,
                    cy - 14 + i * (9 + 4),
                    RenderUtil.alphaMultiply(i == 0 ? theme.accent() : theme.textMuted(), (int)(a * 255)), false);
        }
    }

    /**
     * The label is inset 2 px and centred in the 24 px band, offset 7. The rule is a one-pixel
     * line on the band's last row, from 8 px after the label to the content's right edge.
     */
    private void drawSectionHeader(class_332 ctx, ThemeColors theme, int y, String label, double alpha) {
        int lw = field_22787.field_1772.method_1727(label);
        ctx.method_51433(field_22787.field_1772, label, contentX + 2, y + (SEC_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * 0.82 * 255)), false);
        ctx.method_25296(contentX + lw + 8, y + SEC_H - 1, contentX + contentW, y + SEC_H,
                RenderUtil.alphaMultiply(theme.accent(), (float)(alpha * 0.38)), 0);
    }

    // ── option row ────────────────────────────────────────────────────────────
    private void drawOptionRow(class_332 ctx, ThemeColors theme,
                                int mx, int my, int y, RowEntry row, int rowIdx, double alpha) {
        // The box uses ROW_H even though the row takes ROW_H + V_GAP in layout; together with the
        // 2 px inset this leaves visible space between rows.
        int x = contentX, w = contentW, h = ROW_H;
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + h;
        boolean dirty = isRowDirty(row);

        // row background
        int rowBg;
        // Background priority: a dirty row beats a hovered one, and a hovered one beats plain.
        if (dirty)
            rowBg = RenderUtil.alphaMultiply(RenderUtil.lerpColor(theme.panelBackground(), theme.accentDim(), 0.20f), alpha * 0.72);
        else if (hov)
            rowBg = RenderUtil.alphaMultiply(theme.panelBackgroundHover(), alpha * 0.52);
        else
            rowBg = RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.26);
        RenderUtil.fillRoundedRect(ctx, x, y + 2, w, h - 4, 6, rowBg);

        // accent stripe on dirty rows
        if (dirty)
            RenderUtil.fillRainbowBar(ctx, x, y + 5, 3, h - 10, globalTime, 1.2, (int)(alpha * 195));

        // restart-required badge
        if (row.requiresRestart()) {
            ctx.method_51433(field_22787.field_1772, "↺", x + w - 20, y + (h - 9) / 2,
                    RenderUtil.alphaMultiply(0xFFFFAA00, (int)(alpha * 0.68 * 255)), false);
        }

        // label + description
        String desc = row.desc() != null && !row.desc().isEmpty() ? row.desc() : null;
        // The widget takes the right 190 px, so label and description are cut to w − 200, leaving
        // 10 px clear; at contentW 453 that is 253 px.
        int labelMaxW = w - 200;
        // With a description the label sits at y + 10 and the description 11 px lower at y + 21;
        // without one the label is centred at y + 14.
        int labelY = desc != null ? y + h / 2 - 9
                                   : y + (h - 9) / 2;

        String label = row.label();
        if (field_22787.field_1772.method_1727(label) > labelMaxW)
            label = field_22787.field_1772.method_27523(label, labelMaxW - 6) + "…";
        ctx.method_51433(field_22787.field_1772, label, x + 12, labelY,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(alpha * 255)), false);

        if (desc != null) {
            String d = desc;
            if (field_22787.field_1772.method_1727(d) > labelMaxW)
                d = field_22787.field_1772.method_27523(d, labelMaxW - 6) + "…";
            ctx.method_51433(field_22787.field_1772, d, x + 12, labelY + 9 + 2,
                    RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.50 * 255)), false);
        }

        // widget on right side
        int wx = x + w - 190;
        // (38 − 22) / 2 = 8, so widgets sit 8 px below the row top.
        int wy = y + (h - TOG_H) / 2;
        // wx sits 190 px from the row's right edge and most widgets are 180 px wide.
        // handleRowClick and method_25403 use the same numbers, so they must change together.
        int ww = 180;

        // The toggle and colour widgets use their own fixed widths and ignore ww.
        switch (row.type()) {
            case BOOL     -> renderToggle(ctx, theme, wx, wy, row, rowIdx, alpha, mx, my);
            case SLIDER   -> renderSlider(ctx, theme, wx, wy, ww, row, rowIdx, alpha, mx, my);
            case DROPDOWN -> renderDropdown(ctx, theme, wx, wy, ww, row, rowIdx, y, alpha, mx, my);
            case KEYBIND  -> renderKeybind(ctx, theme, wx, wy, ww, row, rowIdx, alpha, mx, my);
            case COLOR    -> renderColor(ctx, theme, wx, wy, row, rowIdx, alpha, mx, my);
            case TEXT     -> renderTextField(ctx, theme, wx, wy, ww, row, alpha, mx, my);
            default       -> {}
        }
    }

    // ── widgets ───────────────────────────────────────────────────────────────

    private void renderToggle(class_332 ctx, ThemeColors theme, int x, int y,
                               RowEntry row, int rowIdx, double alpha, int mx, int my) {
        // Each widget renderer checks the option's class again and draws nothing on a mismatch.
        if (!(row.option() instanceof BooleanConfigOption opt)) return;
        boolean on  = opt.get();
        boolean hov = mx >= x && mx < x + TOG_W && my >= y && my < y + TOG_H;

        int track = on
            ? RenderUtil.alphaMultiply(ThemeColors.blend(theme.accent(), theme.accentBorder(), hov ? 0.30f : 0f), alpha)
            : RenderUtil.alphaMultiply(ThemeColors.blend(theme.panelBorder(), theme.panelBackgroundHover(), hov ? 0.50f : 0f), alpha);
        RenderUtil.fillRoundedRect(ctx, x, y, TOG_W, TOG_H, TOG_H / 2, track);
        RenderUtil.fillRoundedRect(ctx, x, y, TOG_W, TOG_H / 2, TOG_H / 2, RenderUtil.alphaMultiply(0xFFFFFFFF, alpha * 0.08));

        // The knob is 18 px with 2 px margins and travels kRange = 46 − 18 − 4 = 24 px, so it sits
        // at x + 2 when off and x + 26 when on, with nothing drawn in between.
        int kSz = TOG_H - 4, kRange = TOG_W - kSz - 4;
        int kx = x + 2 + (on ? kRange : 0), ky = y + 2;
        RenderUtil.drawShadow(ctx, kx, ky, kSz, kSz, 2);
        RenderUtil.fillRoundedRect(ctx, kx, ky, kSz, kSz, kSz / 2, 0xFFFFFFFF);
        if (on) {
            RenderUtil.fillRoundedRect(ctx, kx + 3, ky + 3, kSz - 6, kSz - 6, (kSz - 6) / 2,
                    RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * 0.32 * 255)));
        }
    }

    private void renderSlider(class_332 ctx, ThemeColors theme, int x, int y, int w,
                               RowEntry row, int rowIdx, double alpha, int mx, int my) {
        if (!(row.option() instanceof SliderConfigOption opt)) return;
        // Fraction of the range, clamped to 0..1: min 0, max 10 and value 2.5 give 0.25. The track
        // is 180 − 54 = 126 px, so fw = 31 and the 14 px thumb is centred on x + 31.
        double pct = Math.max(0, Math.min(1, (opt.get() - opt.getMin()) / (opt.getMax() - opt.getMin())));
        int tw = w - 54, ty = y + (TOG_H - SL_H) / 2, fw = (int)(tw * pct);

        RenderUtil.fillRoundedRect(ctx, x, ty, tw, SL_H, SL_H / 2, RenderUtil.alphaMultiply(theme.panelBorder(), alpha));
        if (fw > 0) ctx.method_25296(x, ty, x + fw, ty + SL_H,
                RenderUtil.alphaMultiply(theme.accent(),       alpha),
                RenderUtil.alphaMultiply(theme.accentBorder(), alpha));

        // The thumb is centred on the 6 px track: its top is ty + 3 − 7.
        int tx2 = x + fw - SL_THUMB / 2, ty2 = ty + SL_H / 2 - SL_THUMB / 2;
        boolean hov = mx >= tx2 && mx < tx2 + SL_THUMB && my >= ty2 && my < ty2 + SL_THUMB;
        boolean dragging = rowIdx == draggingSliderRow;
        RenderUtil.drawShadow(ctx, tx2, ty2, SL_THUMB, SL_THUMB, 2);
        RenderUtil.fillRoundedRect(ctx, tx2, ty2, SL_THUMB, SL_THUMB, SL_THUMB / 2,
                hov || dragging ? RenderUtil.alphaMultiply(theme.accent(), alpha) : RenderUtil.alphaMultiply(0xFFFFFFFF, alpha));
        if (hov || dragging)
            RenderUtil.drawGlow(ctx, tx2, ty2, SL_THUMB, SL_THUMB, SL_THUMB / 2,
                    RenderUtil.alphaMultiply(theme.accentGlow(), (int)(alpha * 0.42 * 255)), 3);

        // value label
        ctx.method_51433(field_22787.field_1772, opt.formatValue(opt.get()), x + tw + 6,
                y + (TOG_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.textAccent(), (int)(alpha * 0.84 * 255)), false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderDropdown(class_332 ctx, ThemeColors theme, int x, int y, int w,
                                 RowEntry row, int rowIdx, int rowScreenY, double alpha, int mx, int my) {
        // The raw EnumConfigOption type lets values of any enum be read and passed back without
        // naming the enum type.
        if (!(row.option() instanceof EnumConfigOption opt)) return;
        boolean open = openDropRow == rowIdx;
        String sel = enumDisplayName(opt, opt.get());
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + TOG_H;

        int bg = open
            ? RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.55)
            : RenderUtil.alphaMultiply(ThemeColors.blend(theme.buttonBackground(), theme.buttonBackgroundHover(), hov ? 0.50f : 0.15f), alpha);
        RenderUtil.fillRoundedRect(ctx, x, y, w, TOG_H, 6, bg);
        RenderUtil.fillRoundedRect(ctx, x, y, w, TOG_H / 2, 6, RenderUtil.alphaMultiply(0xFFFFFFFF, alpha * 0.06));
        RenderUtil.drawRoundedBorder(ctx, x, y, w, TOG_H, 6, 1,
                RenderUtil.alphaMultiply(open ? theme.accentBorder() : theme.panelBorder(), alpha));

        // The selected name gets w − 22 px; a longer one is cut with an ellipsis so the arrow
        // keeps the right edge.
        int arrW = 14, labelW = w - arrW - 8;
        String disp = field_22787.field_1772.method_1727(sel) > labelW
                ? field_22787.field_1772.method_27523(sel, labelW - 6) + "…" : sel;
        ctx.method_51433(field_22787.field_1772, disp, x + 8, y + (TOG_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(alpha * 255)), false);
        ctx.method_51433(field_22787.field_1772, open ? "▲" : "▼",
                x + w - arrW, y + (TOG_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.65 * 255)), false);

        // open dropdown list
        if (open) {
            List vals = opt.getValues();
            // Items are 20 px with 4 px of padding, capped at 120 px. Three values give 68 px. Ten
            // values give 120 px, and because the loop stops once iy reaches the bottom, items
            // start at offsets 4 through 104, six in all.
            int itemH = 20, listH = Math.min(vals.size() * itemH + 8, 120);
            int listY = y + TOG_H + 2;
            // Stored so method_25402 can hit-test the list, which lies below the row and may reach
            // outside the content area.
            ddX = x;
            ddW = w;
            ddY = listY;
            ddH = listH;
            ddRowIdx = rowIdx;

            // break out of scissor to draw over rows below
            RenderUtil.disableScissor(ctx);

            RenderUtil.drawShadow(ctx, x, listY, w, listH, 5);
            RenderUtil.fillRoundedRect(ctx, x, listY, w, listH, 6,
                    RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.97));
            RenderUtil.drawRoundedBorder(ctx, x, listY, w, listH, 6, 1,
                    RenderUtil.alphaMultiply(theme.accentBorder(), alpha * 0.68));
            RenderUtil.fillRainbowBar(ctx, x, listY, w, 2, globalTime, 1.0, (int)(alpha * 165));

            int iy = listY + 4;
            for (int i = 0; i < vals.size() && iy < listY + listH; i++, iy += itemH) {
                Object val = vals.get(i);
                String dn = enumDisplayName(opt, val);
                // A value counts as selected if it is the current value by identity or by equals.
                boolean iSel = val == opt.get() || val.equals(opt.get());
                boolean iHov = mx >= x && mx < x + w && my >= iy && my < iy + itemH;
                if (iSel)
                    RenderUtil.fillRoundedRect(ctx, x + 2, iy, w - 4, itemH, 4,
                            RenderUtil.alphaMultiply(theme.accent(), alpha * 0.24));
                else if (iHov)
                    RenderUtil.fillRoundedRect(ctx, x + 2, iy, w - 4, itemH, 4,
                            RenderUtil.alphaMultiply(theme.buttonBackgroundHover(), alpha * 0.48));
                ctx.method_51433(field_22787.field_1772, dn, x + 8, iy + (itemH - 9) / 2,
                        RenderUtil.alphaMultiply(iSel ? theme.textAccent() : theme.textPrimary(), (int)(alpha * 255)), false);
                if (iSel)
                    ctx.method_51433(field_22787.field_1772, "✓", x + w - 14,
                            iy + (itemH - 9) / 2,
                            RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * 0.88 * 255)), false);
            }

            // re-enable scissor
            RenderUtil.enableScissor(ctx, contentX, contentY, contentW, contentH);
        }
    }

    private void renderKeybind(class_332 ctx, ThemeColors theme, int x, int y, int w,
                                RowEntry row, int rowIdx, double alpha, int mx, int my) {
        if (!(row.option() instanceof KeybindConfigOption opt)) return;
        boolean listening = listeningKbRow == rowIdx;
        // While listening the button shows a prompt instead of the bound key.
        String label = listening ? "Press a key…" : keyName(opt.get());
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + TOG_H;

        int bg = listening
            ? RenderUtil.alphaMultiply(theme.accentDim(), alpha * 0.65)
            : RenderUtil.alphaMultiply(ThemeColors.blend(theme.panelBackground(), theme.buttonBackgroundHover(), hov ? 0.50f : 0.12f), alpha);
        RenderUtil.fillRoundedRect(ctx, x, y, w, TOG_H, 6, bg);
        RenderUtil.drawRoundedBorder(ctx, x, y, w, TOG_H, 6, 1,
                RenderUtil.alphaMultiply(listening ? theme.accent() : theme.panelBorder(), alpha));

        if (listening) {
            // Cycles between 0 and 1 about every 1.4 s (2π / 4.5).
            double pulse = 0.5 + 0.5 * Math.sin(globalTime * 4.5);
            RenderUtil.drawGlow(ctx, x, y, w, TOG_H, 6,
                    RenderUtil.alphaMultiply(theme.accentGlow(), (int)(alpha * pulse * 0.38 * 255)), 4);
        }

        ctx.method_51433(field_22787.field_1772, label, x + (w - field_22787.field_1772.method_1727(label)) / 2,
                y + (TOG_H - 9) / 2,
                RenderUtil.alphaMultiply(listening ? theme.accent() : theme.textPrimary(), (int)(alpha * 255)), false);
    }

    /**
     * Delegates to the option's static helper to turn the stored key string into display text.
     */
    private String keyName(String translationKey) {
        return KeybindConfigOption.getKeyDisplayName(translationKey);
    }

    private void renderColor(class_332 ctx, ThemeColors theme, int x, int y,
                              RowEntry row, int rowIdx, double alpha, int mx, int my) {
        if (!(row.option() instanceof ColorConfigOption opt)) return;
        int color = opt.get();
        boolean open = openColorRow == rowIdx;
        // The 40 × 22 swatch is also the click target in handleRowClick (wx to wx + 40). Its fill
        // ORs the colour with 0xFF000000 to make it opaque before masking it with the faded white.
        int swW = 40, swH = TOG_H;
        boolean hov = mx >= x && mx < x + swW && my >= y && my < y + swH;

        // swatch
        RenderUtil.fillRoundedRect(ctx, x, y, swW, swH, 6, (color | 0xFF000000) & RenderUtil.alphaMultiply(0xFFFFFFFF, alpha));
        RenderUtil.drawRoundedBorder(ctx, x, y, swW, swH, 6, 1,
                RenderUtil.alphaMultiply(open ? theme.accentBorder() : theme.panelBorder(), alpha));
        if (hov && !open)
            RenderUtil.drawGlow(ctx, x, y, swW, swH, 6,
                    RenderUtil.alphaMultiply(theme.accentGlow(), (int)(alpha * 0.38 * 255)), 3);

        // hex label
        ctx.method_51433(field_22787.field_1772, String.format("#%06X", color & 0xFFFFFF), x + swW + 4,
                y + (swH - 9) / 2,
                RenderUtil.alphaMultiply(theme.textSecondary(), (int)(alpha * 0.70 * 255)), false);

        // RGB channel popup
        if (open) {
            // Channels are unpacked from 0xRRGGBB: 0x12AB34 gives r = 18, g = 171, b = 52, and the
            // hex label beside the swatch reads #12AB34.
            int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
            // The popup is 180 × 80, starts 3 px below the swatch, and is drawn with the scissor
            // off so it can overlap rows below. Any left click while it is open closes it in
            // method_25402.
            int py = y + swH + 3, pw = 180;
            RenderUtil.disableScissor(ctx);
            RenderUtil.fillRoundedRect(ctx, x, py, pw, 80, 6,
                    RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.96));
            RenderUtil.drawRoundedBorder(ctx, x, py, pw, 80, 6, 1,
                    RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.58));
            RenderUtil.fillRainbowBar(ctx, x, py, pw, 2, globalTime, 1.0, (int)(alpha * 165));

            String[] lbs  = {"R", "G", "B"};
            int[]    vals = {r, g, b};
            int[]    cols = {0xFFFF4040, 0xFF40FF40, 0xFF4080FF};
            for (int ch = 0; ch < 3; ch++) {
                // Channel rows are 24 px apart, at py + 8, py + 32 and py + 56. Tracks are 128 px
                // wide, starting 18 px in, so a value of 255 fills 128 px and a value of 128 fills
                // 64.
                int cy = py + 8 + ch * 24;
                int tw = pw - 52, trX = x + 18;
                int fw = (int)(tw * vals[ch] / 255.0);
                ctx.method_51433(field_22787.field_1772, lbs[ch], x + 5, cy + 2,
                        RenderUtil.alphaMultiply(cols[ch], (int)(alpha * 0.88 * 255)), false);
                RenderUtil.fillRoundedRect(ctx, trX, cy + 5, tw, 5, 2,
                        RenderUtil.alphaMultiply(theme.panelBorder(), alpha));
                if (fw > 0)
                    ctx.method_25296(trX, cy + 5, trX + fw, cy + 10, 0xFF1A1A1A,
                            ((int)(alpha * 255) << 24) | (cols[ch] & 0xFFFFFF));
                boolean thHov = mx >= trX + fw - 6 && mx < trX + fw + 6 && my >= cy && my < cy + 16;
                RenderUtil.fillRoundedRect(ctx, trX + fw - 6, cy + 1, 12, 12, 6,
                        thHov ? RenderUtil.alphaMultiply(cols[ch], alpha) : RenderUtil.alphaMultiply(0xFFFFFFFF, alpha));
                ctx.method_51433(field_22787.field_1772, "" + vals[ch], trX + tw + 4, cy + 2,
                        RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.72 * 255)), false);
            }

            RenderUtil.enableScissor(ctx, contentX, contentY, contentW, contentH);
        }
    }

    private void renderTextField(class_332 ctx, ThemeColors theme, int x, int y, int w,
                                  RowEntry row, double alpha, int mx, int my) {
        if (!(row.option() instanceof StringConfigOption opt)) return;
        boolean hov = mx >= x && mx < x + w && my >= y && my < y + TOG_H;
        int bg = RenderUtil.alphaMultiply(ThemeColors.blend(theme.searchBar(), theme.searchBarFocused(), hov ? 0.28f : 0f), alpha);
        RenderUtil.fillRoundedRect(ctx, x, y, w, TOG_H, 6, bg);
        RenderUtil.drawRoundedBorder(ctx, x, y, w, TOG_H, 6, 1,
                RenderUtil.alphaMultiply(theme.panelBorder(), alpha * (hov ? 0.52 : 0.26)));
        String val = opt.get();
        // A value wider than w − 12 is cut to w − 18 plus an ellipsis. Clicks on TEXT rows fall
        // into the default branch of handleRowClick.
        if (field_22787.field_1772.method_1727(val) > w - 12) val = field_22787.field_1772.method_27523(val, w - 18) + "…";
        ctx.method_51433(field_22787.field_1772, val, x + 6, y + (TOG_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(alpha * 255)), false);
    }

    // ── scrollbar ─────────────────────────────────────────────────────────────
    private void renderScrollbar(class_332 ctx, ThemeColors theme, double alpha, int mx, int my) {
        // Nothing is drawn when the content fits.
        if (scroll.getMaxScroll() <= 0) return;
        RenderUtil.fillRoundedRect(ctx, sbX, contentY, SB_W, contentH, 2,
                RenderUtil.alphaMultiply(theme.scrollbarTrack(), alpha * 0.36));
        // The thumb length is the visible share of the total: contentH 245 with maxScroll 245
        // gives ratio 0.5 and a 122 px thumb, never under 20 px. Its top moves over contentH − th
        // as the percent goes 0 → 1. method_25402 and method_25403 repeat this formula.
        double ratio = (double) contentH / Math.max(1, contentH + scroll.getMaxScroll());
        int th = Math.max(20, (int)(contentH * ratio));
        int ty = contentY + (int)((contentH - th) * scroll.getPercent());
        boolean hov = mx >= sbX - 1 && mx < sbX + SB_W + 1 && my >= ty && my < ty + th;
        if (hov)
            RenderUtil.fillRainbowBar(ctx, sbX, ty, SB_W, th, globalTime, 1.0, 200);
        else
            RenderUtil.fillRoundedRect(ctx, sbX, ty, SB_W, th, 2,
                    RenderUtil.alphaMultiply(theme.scrollbarThumb(), alpha));
    }

    // ── footer ────────────────────────────────────────────────────────────────
    private void renderFooter(class_332 ctx, ThemeColors theme, int mx, int my, double alpha) {
        // The footer band fills the last FOOTER_H pixels, with a faint one-pixel rainbow line
        // along its top.
        int fy = field_22790 - FOOTER_H;
        ctx.method_25294(0, fy, field_22789, field_22790, RenderUtil.alphaMultiply(theme.panelBackground(), alpha * 0.82));
        RenderUtil.fillRainbowBar(ctx, 0, fy, field_22789, 1, globalTime, 0.55, (int)(46 * alpha));

        // dirty badge
        boolean dirty = isDirty();
        // isDirty covers every category, so edits in a category that is not shown also show the
        // badge. Badge alpha pulses between 0.68 and 1.0 of 205.
        if (dirty) {
            double pulse = 0.68 + 0.32 * savePulse.getValue();
            String badge = "● Unsaved changes";
            ctx.method_51433(field_22787.field_1772, badge, H_PAD, fy + (FOOTER_H - 9) / 2,
                    RenderUtil.alphaMultiply(theme.accent(), (int)(alpha * pulse * 205)), false);
        } else {
            ctx.method_51433(field_22787.field_1772, "✓ All saved", H_PAD,
                    fy + (FOOTER_H - 9) / 2,
                    RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.36 * 255)), false);
        }

        // keyboard hint
        String keys = "Ctrl+S  Save     ESC  Cancel";
        // The hint is centred at SIDEBAR_W + contentW / 2.
        ctx.method_51433(field_22787.field_1772, keys,
                SIDEBAR_W + contentW / 2 - field_22787.field_1772.method_1727(keys) / 2,
                fy + (FOOTER_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.textMuted(), (int)(alpha * 0.26 * 255)), false);

        // buttons
        if (saveBtn != null) {
            saveBtn.render(ctx, mx, my);
            cancelBtn.render(ctx, mx, my);
            resetBtn.render(ctx, mx, my);
        }
    }

    // ── toast ─────────────────────────────────────────────────────────────────
    private void renderToast(class_332 ctx, ThemeColors theme, double alpha) {
        // Nothing is drawn before the first toast or after expiry.
        if (toastMsg == null || System.currentTimeMillis() >= toastExpire) return;
        // Fades out over its last 400 ms: with 200 ms left ta is 0.5, and for the first 2100 ms of
        // its 2500 ms it stays at 1. It uses wall-clock time and its own alpha, not the screen
        // fade.
        double ta = Math.min(1.0, (toastExpire - System.currentTimeMillis()) / 400.0);
        int tw = field_22787.field_1772.method_1727(toastMsg) + 24;
        int tx = field_22789 / 2 - tw / 2, ty = field_22790 - FOOTER_H - 34;
        RenderUtil.fillRoundedRect(ctx, tx, ty, tw, 22, 7,
                RenderUtil.alphaMultiply(theme.panelBackground(), ta * 0.95));
        RenderUtil.fillRainbowBar(ctx, tx, ty, tw, 2, globalTime, 1.0, (int)(ta * 196));
        ctx.method_51433(field_22787.field_1772, toastMsg, tx + 12, ty + (22 - 9) / 2,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(ta * 255)), false);
    }

    // ── actions ───────────────────────────────────────────────────────────────
    private void save() {
        // Makes the current values the new baseline, which clears every dirty mark; a later Cancel
        // reverts to these values.
        snapshotAll();
        showToast("✓ Saved!");
    }

    /**
     * Writes each option's snapshot back across all categories, not just the shown one, and then
     * closes.
     */
    private void cancelClose() {
        // revert to snapshots
        for (List<RowEntry> rows : catRows) {
            for (RowEntry row : rows) {
                if (row.option() == null) continue;
                revertOption(row.option());
            }
        }
        method_25419();
    }

    @SuppressWarnings("unchecked")
    private <T> void revertOption(ConfigOption<T> opt) {
        // An option whose snapshot is null keeps its current value, and a set that throws is
        // ignored so the remaining options still revert.
        Object snap = snapshots.get(opt.getKey());
        if (snap != null) { try { opt.set((T) snap); } catch (Throwable ignored) {} }
    }

    /**
     * Resets only the active category's options and leaves the snapshots alone, so reset rows show
     * as dirty until saved, and Cancel undoes the reset.
     */
    private void resetCurrent() {
        for (RowEntry row : currentRows()) {
            if (row.option() != null) row.option().reset();
        }
        showToast("↺ Reset to defaults");
    }

    /**
     * A click on the active item does nothing, so its entrance animation does not replay.
     */
    private void switchCat(int idx) {
        if (idx == activeCat) return;
        // Open widget indices point at rows of the old category, so they are cleared before the
        // switch.
        openDropRow = -1; openColorRow = -1; listeningKbRow = -1;
        // The direction is taken before activeCat changes.
        slideRight  = idx > activeCat;
        activeCat   = idx;
        rowAnims.clear();
        List<RowEntry> rows = currentRows();
        // Same staggered entrance as buildRowAnims, built for the new category's rows.
        for (int i = 0; i < rows.size(); i++) {
            Animation a = mgr.create(0.20 + i * 0.018, Animation.EasingType.EASE_OUT_CUBIC);
            a.restart(); rowAnims.add(a);
        }
        // Restarting slideAnim brings back the ±28 px offset that renderContent eases to 0.
        slideAnim.restart();
        // Scroll is re-measured for the new rows and returns to the top.
        rebuildScroll();
    }

    /**
     * Replaces any toast still showing; the new one lasts 2.5 s.
     */
    private void showToast(String msg) { toastMsg = msg; toastExpire = System.currentTimeMillis() + 2500; }

    // close override
    @Override public void method_25419() { if (field_22787 != null) field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return false; } // handled manually

    // ── input ─────────────────────────────────────────────────────────────────
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only button 0 is handled here; other buttons go to the superclass. Checks run in
        // priority order and the first hit returns: sidebar, buttons, scrollbar, open dropdown,
        // open colour popup, then rows.
        if (button != 0) return super.method_25402(mx, my, button);
        // Same start (HEADER_H + BAR_H + 10) and 34 px step as renderSidebar, so the hit boxes
        // match the drawn items.
        int sideY = HEADER_H + BAR_H + 10;

        // sidebar cats
        for (int i = 0; i < catIds.size(); i++) {
            if (mx >= SIDE_PAD && mx < SIDEBAR_W - SIDE_PAD && my >= sideY && my < sideY + 28) {
                switchCat(i); return true;
            }
            sideY += 34;
        }

        // Buttons get the click before the scrollbar and the content.
        if (saveBtn  != null && saveBtn.mouseClicked(mx,  my, button))  return true;
        if (cancelBtn!= null && cancelBtn.mouseClicked(mx, my, button)) return true;
        if (resetBtn != null && resetBtn.mouseClicked(mx,  my, button)) return true;

        // scrollbar drag
        if (scroll.getMaxScroll() > 0 && mx >= sbX - 2 && mx < sbX + SB_W + 2
                && my >= contentY && my < contentY + contentH) {
            // Thumb size and position use the same formula as renderScrollbar. A press on the
            // thumb starts a drag; a press elsewhere on the track jumps so the thumb centre lands
            // under the cursor. With contentH 245 and th 122, a click 180 px below contentY gives
            // (180 − 61) / 123 ≈ 0.97.
            double ratio = (double) contentH / Math.max(1, contentH + scroll.getMaxScroll());
            int th = Math.max(20, (int)(contentH * ratio));
            double thumbY = contentY + (contentH - th) * scroll.getPercent();
            if (my >= thumbY && my < thumbY + th) {
                sbDragging = true; sbStartY = my; sbStartPct = scroll.getPercent();
            } else {
                scroll.setScrollPercent(Math.max(0, Math.min(1, (my - contentY - th / 2.0) / (contentH - th))));
            }
            return true;
        }

        // pick a dropdown item, or close the dropdown if clicking elsewhere
        if (openDropRow >= 0) {
            // A click inside the recorded list picks an item. A click anywhere else, the dropdown
            // button included, only closes the list. Either way the click goes no further.
            if (mx >= ddX && mx < ddX + ddW && my >= ddY && my < ddY + ddH) {
                handleDropdownListClick(mx, my);
            } else {
                openDropRow = -1;
            }
            return true;
        }

        // close open color picker on outside click
        if (openColorRow >= 0) { openColorRow = -1; return true; }

        // content row interaction
        if (mx >= contentX && mx < contentX + contentW && my >= contentY && my < contentY + contentH) {
            // Reached only when no dropdown or colour popup is open. Every left click returns
            // true, even one outside all areas.
            handleRowClick(mx, my);
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleDropdownListClick(double mx, double my) {
        List<RowEntry> rows = currentRows();
        // ddRowIdx is the row recorded when the open list was last drawn.
        if (ddRowIdx >= 0 && ddRowIdx < rows.size()) {
            RowEntry row = rows.get(ddRowIdx);
            if (row.option() instanceof EnumConfigOption opt) {
                List vals = opt.getValues();
                // Index from the offset below the 4 px top padding: a click 30 px below ddY gives
                // (30 − 4) / 20 = 1.3, so item 1. The cast truncates toward zero, so a click
                // inside the padding also maps to item 0.
                int idx = (int)((my - ddY - 4) / 20.0);
                if (idx >= 0 && idx < vals.size()) {
                    opt.set(vals.get(idx));
                }
            }
        }
        // The list closes after any click inside it, whether or not a value was picked.
        openDropRow = -1;
    }

    private void handleRowClick(double mx, double my) {
        List<RowEntry> rows = currentRows();
        // Walks the rows with the same heights and scroll offset as renderContent, though without
        // the slide offset, to find the row under the cursor.
        int y = contentY - (int) scroll.getRenderY();
        for (int i = 0; i < rows.size(); i++) {
            RowEntry row = rows.get(i);
            int rh = row.height();
            if (my >= y && my < y + rh) {
                // Clicks on section headings are ignored.
                if (row.type() == RowType.SECTION) return;
                int wx = contentX + contentW - 190;
                int ww = 180;

                switch (row.type()) {
                    case BOOL -> {
                        // Only the 46 px toggle area flips the value.
                        if (mx >= wx && mx < wx + TOG_W && row.option() instanceof BooleanConfigOption b)
                            b.set(!b.get());
                    }
                    case SLIDER -> {
                        // A press on the 126 px track sets the value at once and starts a drag
                        // that method_25403 continues.
                        if (mx >= wx && mx < wx + ww - 54) {
                            draggingSliderRow = i;
                            setSlider(row, mx, wx, ww - 54);
                        }
                    }
                    case DROPDOWN -> {
                        // Clicking the open dropdown's button again closes it; clicking another
                        // dropdown opens that one instead.
                        if (mx >= wx && mx < wx + ww)
                            openDropRow = openDropRow == i ? -1 : i;
                    }
                    case KEYBIND -> {
                        // A click anywhere on a keybind row toggles listening; method_25404 takes
                        // the next key.
                        listeningKbRow = listeningKbRow == i ? -1 : i;
                    }
                    case COLOR -> {
                        if (mx >= wx && mx < wx + 40)
                            openColorRow = openColorRow == i ? -1 : i;
                    }
                    default -> {}
                }
                return;
            }
            y += rh;
        }
    }

    private void setSlider(RowEntry row, double mx, int trackX, int trackW) {
        if (!(row.option() instanceof SliderConfigOption opt)) return;
        // Maps x to a value: pct is clamped to 0..1, scaled into [min, max], snapped to a multiple
        // of step counted from zero, then clamped again. Min 0, max 10, step 0.5 on a 126 px track
        // with mx 40 px in gives pct 0.317, raw 3.17, and 6.35 steps that round to 6, so 3.0. With
        // max 10 and step 4, raw 10 rounds to 12 and the last clamp brings it back to 10.
        double pct = Math.max(0, Math.min(1, (mx - trackX) / trackW));
        double raw = opt.getMin() + pct * (opt.getMax() - opt.getMin());
        if (opt.getStep() > 0) raw = Math.round(raw / opt.getStep()) * opt.getStep();
        opt.set(Math.max(opt.getMin(), Math.min(opt.getMax(), raw)));
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        // Thumb drag: the mouse's movement since the press is divided by the travel contentH − th,
        // so with travel 123 a 30 px move adds about 0.24. Travel is 0 when the thumb fills the
        // track, and then nothing moves.
        if (sbDragging && scroll.getMaxScroll() > 0) {
            double ratio  = (double) contentH / Math.max(1, contentH + scroll.getMaxScroll());
            int    th     = Math.max(20, (int)(contentH * ratio));
            double travel = contentH - th;
            if (travel > 0) scroll.setScrollPercent(Math.max(0, Math.min(1, sbStartPct + (my - sbStartY) / travel)));
            return true;
        }
        // Reuses the row index from the press, with the same wx and 126 px track as
        // handleRowClick. An index now out of range changes nothing but still consumes the drag.
        if (draggingSliderRow >= 0) {
            List<RowEntry> rows = currentRows();
            if (draggingSliderRow < rows.size()) {
                RowEntry dr = rows.get(draggingSliderRow);
                int wx = contentX + contentW - 190;
                setSlider(dr, mx, wx, 180 - 54);
            }
            return true;
        }
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        // Any release ends both drags, whichever button it is.
        sbDragging = false; draggingSliderRow = -1;
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // The wheel scrolls only while the pointer is over the content; the vertical amount goes
        // to the ScrollHandler.
        if (mx >= contentX && mx < contentX + contentW && my >= contentY && my < contentY + contentH) {
            scroll.onMouseScroll(vAmt); return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // While listening, the next key is captured and nothing else runs, so ESC and Ctrl+S
        // neither cancel nor save. ESC stores key.keyboard.unknown instead of closing.
        if (listeningKbRow >= 0) {
            List<RowEntry> rows = currentRows();
            if (listeningKbRow < rows.size() && rows.get(listeningKbRow).option() instanceof KeybindConfigOption k) {
                if (key == GLFW.GLFW_KEY_ESCAPE) {
                    k.set("key.keyboard.unknown");
                } else {
                    try {
                        // The GLFW key code is looked up through
                        // class_3675.class_307.field_1668.method_1447 and its method_1441 string
                        // is stored; a lookup that throws stores key.keyboard.unknown as well.
                        class_3675.class_306 boundKey = class_3675.class_307.field_1668.method_1447(key);
                        k.set(boundKey.method_1441());
                    } catch (Throwable ignored) {
                        k.set("key.keyboard.unknown");
                    }
                }
            }
            // Listening ends even when the row is gone or is not a keybind.
            listeningKbRow = -1;
            return true;
        }
        // Outside listening, ESC reverts everything and closes, the same as Cancel.
        if (key == GLFW.GLFW_KEY_ESCAPE) { cancelClose(); return true; }
        // The Control bit is tested with a mask, so other held modifiers do not block Ctrl+S.
        if (key == GLFW.GLFW_KEY_S && (mods & GLFW.GLFW_MOD_CONTROL) != 0) {
            save(); return true;
        }
        return super.method_25404(key, scan, mods);
    }

    // ── helper ────────────────────────────────────────────────────────────────
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String enumDisplayName(EnumConfigOption opt, Object value) {
        // Raw casts let any enum option be asked for a name. If the value is not an Enum or
        // getDisplayName throws, toString is used instead, and a null value shows as ?.
        try {
            return opt.getDisplayName((Enum) value);
        } catch (Throwable e) {
            return value != null ? value.toString() : "?";
        }
    }

}
