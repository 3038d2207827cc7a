/*
 * Draws a centred, fixed-size panel over a darkened backdrop that fades in. The panel has a
 * category sidebar on the left, a ConfigListWidget for the selected category on the right, and
 * Save, Cancel and optional Reset All buttons in the footer. Content comes from a
 * ConfigScreenBuilder, either one assembled here from PrismConfigOptions or one supplied by the
 * caller. Each run of method_25426 recomputes the layout from the screen size and restarts the
 * fade, and method_25394 advances animations by real elapsed time before drawing. Clicks go to the
 * sidebar, buttons and list in turn; Save runs the builder's save callback and closes unless a
 * changed option needs a restart.
 */
package net.seltatra.modmenu.config.builtin;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.component.PrismButton;
import net.seltatra.modmenu.config.PrismConfig;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.ConfigScreenBuilder;
import net.seltatra.modmenu.config.widgets.ConfigListWidget;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/**
 * Config screen with a category sidebar, an option list and a button footer.
 *
 * <p>Layout (fixed centered panel):
 * <pre>
 * ╔═══════════════════════════════════════╗
 * ║  Settings                             ║
 * ╠══════╦════════════════════════════════╣
 * ║ Cat1 ║ ┌───────────────────────────┐  ║
 * ║ Cat2 ║ │ Option list (scrollable)  │  ║
 * ║ Cat3 ║ └───────────────────────────┘  ║
 * ╠══════╩════════════════════════════════╣
 * ║  [Reset All]         [Cancel] [Save]  ║
 * ╚═══════════════════════════════════════╝
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class PrismConfigScreen extends class_437 {

    // ── Panel geometry ────────────────────────────────────────────────
    private static final int PANEL_W     = 520;
    /**
     * The panel is 520 by 360; header and footer take 42 each, leaving 276 between them for the
     * sidebar and the list.
     */
    private static final int PANEL_H     = 360;
    private static final int CORNER      = 12;
    private static final int PAD         = 20;
    private static final int HEADER_H    = 42;
    private static final int FOOTER_H    = 42;
    /**
     * Sidebar tabs span this width starting PAD from the panel's left edge; the list and the Reset
     * All button start 8 pixels past its right end.
     */
    private static final int SIDEBAR_W   = 120;

    private final class_437 parent;
    private final ConfigScreenBuilder builder;
    /**
     * The fade and every button are handed this one manager, and it is ticked once per frame in
     * method_25394 before anything is drawn.
     */
    private final AnimationManager animMgr = new AnimationManager();
    private Animation fadeAnim;
    /**
     * Nanosecond timestamp of the previous frame, used to derive dt; method_25426 sets it so that
     * the first frame after layout measures from there.
     */
    private long lastNano;

    /**
     * Index into builder.getCategories(); it survives re-layouts and is reset to 0 if the list has
     * become shorter than it.
     */
    private int selectedCategoryIndex = 0;
    private ConfigListWidget listWidget;
    private PrismButton saveButton;
    private PrismButton cancelButton;
    private PrismButton resetButton;

    // Transient toast message shown below the panel
    private String  toastMsg;
    /**
     * Wall-clock millisecond deadline; the toast is drawn only while the current time is before
     * it.
     */
    private long    toastExpire;

    // ── Construction ──────────────────────────────────────────────────

    /** Open the Prism ModMenu's own settings screen. */
    public PrismConfigScreen(class_437 parent) {
        super(class_2561.method_43471("prism-modmenu.config.title"));
        this.parent  = parent;
        // The options object is needed only to produce categories, which go into a new builder
        // whose save callback writes PrismConfig.
        PrismConfigOptions opts = new PrismConfigOptions();
        this.builder = ConfigScreenBuilder.create("Prism Settings")
                .setSaveCallback(PrismConfig.getInstance()::save);
        opts.getCategories().forEach(builder::addCategory);
    }

    /** Open a generic config screen built by any mod using the ConfigScreenBuilder. */
    public PrismConfigScreen(class_437 parent, ConfigScreenBuilder builder) {
        // The builder's title string is passed as plain text through method_43470 rather than as a
        // key.
        super(class_2561.method_43470(builder.getTitle()));
        this.parent  = parent;
        this.builder = builder;
    }

    @Override
    protected void method_25426() {
        // Clears whatever a previous layout registered, because the buttons created below are
        // handed this same manager.
        animMgr.clear();
        fadeAnim = animMgr.create(0.35, Animation.EasingType.EASE_OUT_CUBIC);
        fadeAnim.restart();
        lastNano = System.nanoTime();

        // The list and buttons are rebuilt here because their positions come from panelX and
        // panelY, which follow the current screen size.
        rebuildListWidget();
        buildButtons();
    }

    private void rebuildListWidget() {
        List<ConfigCategory> cats = builder.getCategories();
        // With no categories this returns before assigning, so listWidget can stay null; every
        // later use checks for that.
        if (cats.isEmpty()) return;
        if (selectedCategoryIndex >= cats.size()) selectedCategoryIndex = 0;

        int px = panelX(), py = panelY();
        // Worked layout: listX is px + 148 and listW is 520 - 40 - 120 - 12 = 348, so the list
        // ends at px + 496, 24 short of the panel's right edge. listH is 360 - 42 - 42 - 8 = 268.
        int listX = px + PAD + SIDEBAR_W + 8;
        int listY = py + HEADER_H + 4;
        int listW = PANEL_W - PAD * 2 - SIDEBAR_W - 12;
        int listH = PANEL_H - HEADER_H - FOOTER_H - 8;

        listWidget = new ConfigListWidget(listX, listY, listW, listH);
        // Only the selected category is passed, wrapped in a one-element list, so switching tabs
        // means building a new widget.
        listWidget.setCategories(List.of(cats.get(selectedCategoryIndex)));
    }

    private void buildButtons() {
        int px = panelX(), py = panelY();
        int bH = 24, bW = 80;
        // Centres the buttons vertically in the footer: py + 360 - 42 + (42 - 24) / 2 = py + 327.
        int btnY = py + PANEL_H - FOOTER_H + (FOOTER_H - bH) / 2;

        saveButton   = new PrismButton("✓ Save",    bW,      bH, animMgr);
        saveButton.accent();
        saveButton.setPosition(px + PANEL_W - PAD - bW, btnY);
        saveButton.setOnClick(this::onSave);

        cancelButton = new PrismButton("✕ Cancel",  bW,      bH, animMgr);
        // Cancel sits one button width plus a 6 pixel gap left of Save: Save starts at px + 420,
        // while Cancel starts at px + 334 and ends at px + 414.
        cancelButton.setPosition(px + PANEL_W - PAD - bW * 2 - 6, btnY);
        cancelButton.setOnClick(this::closeScreen);

        // Reset All is created only when the builder asks for it; otherwise resetButton stays null
        // and every render and click path skips it.
        if (builder.isHasResetAll()) {
            resetButton = new PrismButton("↺ Reset All", bW + 10, bH, animMgr);
            resetButton.setPosition(px + PAD + SIDEBAR_W + 8, btnY);
            resetButton.setOnClick(this::onResetAll);
        }
    }

    /**
     * Uses integer division for centring, e.g. a field_22789 of 854 gives (854 - 520) / 2 = 167; a
     * screen narrower than the panel gives a negative origin.
     */
    private int panelX() { return (this.field_22789 - PANEL_W) / 2; }
    private int panelY() { return (this.field_22790 - PANEL_H) / 2; }

    // ── Render ────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        long now = System.nanoTime();
        // Converts the nanosecond gap to seconds and caps it at 0.1, so after a 2 second stall
        // animations advance only 0.1 seconds instead of jumping to their end.
        double dt = Math.min((now - lastNano) / 1_000_000_000.0, 0.1);
        lastNano  = now;
        animMgr.tick(dt);
        if (listWidget != null) listWidget.tick(dt);

        ThemeColors theme = ThemeManager.getInstance().getActive();
        // This fade value scales the alpha of the backdrop, panel, text and sidebar below, so they
        // all fade in together.
        double alpha = fadeAnim.getValue();

        // Backdrop
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, RenderUtil.alphaMultiply(0xAA000000, alpha * 0.8));

        int px = panelX(), py = panelY();

        // Panel shadow + bg
        RenderUtil.drawShadow(ctx, px - 4, py - 4, PANEL_W + 8, PANEL_H + 8, 8);
        RenderUtil.fillRoundedRect(ctx, px, py, PANEL_W, PANEL_H, CORNER,
            RenderUtil.alphaMultiply(theme.panelBackground(), alpha));
        // Draws an accent strip 2 pixels tall along the top edge as a horizontal gradient from the
        // accent colour, inset by CORNER at each end to keep it off the rounded corners.
        RenderUtil.fillGradientH(ctx, px + CORNER, py, PANEL_W - CORNER * 2, 2,
            RenderUtil.alphaMultiply(theme.accent(), alpha * 0.9), 0x00);
        RenderUtil.drawRoundedBorder(ctx, px, py, PANEL_W, PANEL_H, CORNER, 1,
            RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.8));

        // Header title
        String title = "⚙  " + method_25440().getString();
        // Centres the title vertically in the 42-pixel header using the font's field_2000.
        ctx.method_51433(field_22787.field_1772, title, px + PAD, py + (HEADER_H - field_22787.field_1772.field_2000) / 2,
            RenderUtil.alphaMultiply(theme.textPrimary(), alpha), false);
        ctx.method_25294(px + PAD, py + HEADER_H - 1, px + PANEL_W - PAD, py + HEADER_H,
            RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.4));

        // Sidebar categories
        renderSidebar(ctx, theme, px, py, mx, my, alpha);

        // Footer divider
        ctx.method_25294(px + PAD, py + PANEL_H - FOOTER_H, px + PANEL_W - PAD,
            py + PANEL_H - FOOTER_H + 1,
            RenderUtil.alphaMultiply(theme.panelBorder(), alpha * 0.3));

        // List widget
        if (listWidget != null) listWidget.render(ctx, mx, my);

        // Buttons
        if (saveButton   != null) saveButton.render(ctx, mx, my);
        // The buttons are drawn after the list, so they paint over it where the two overlap.
        if (cancelButton != null) cancelButton.render(ctx, mx, my);
        if (resetButton  != null) resetButton.render(ctx, mx, my);

        // Toast
        if (toastMsg != null && System.currentTimeMillis() < toastExpire) {
            // Toast alpha stays at 1 until the last 400 ms and then falls linearly, e.g. 0.5 with
            // 200 ms left. It ignores the panel fade and sits 8 pixels below the panel, centred on
            // the screen.
            double ta = Math.min(1.0, (toastExpire - System.currentTimeMillis()) / 400.0);
            // Adds 10 pixels of padding on each side of the text.
            int tw = field_22787.field_1772.method_1727(toastMsg) + 20;
            int tx = this.field_22789 / 2 - tw / 2, ty2 = py + PANEL_H + 8;
            RenderUtil.fillRoundedRect(ctx, tx, ty2, tw, 18, 6,
                RenderUtil.alphaMultiply(theme.accent(), ta * 0.9));
            ctx.method_51433(field_22787.field_1772, toastMsg, tx + 10, ty2 + 5,
                RenderUtil.alphaMultiply(theme.textPrimary(), (int)(ta * 255)), false);
        }
    }

    private void renderSidebar(class_332 ctx, ThemeColors theme,
                               int px, int py, int mx, int my, double alpha) {
        List<ConfigCategory> cats = builder.getCategories();
        if (cats.isEmpty()) return;
        // Tab i starts at sbY + i * 31 (28 high plus a 3 pixel gap); method_25402 repeats this
        // geometry for hit-testing, so the two must change together.
        int sbX = px + PAD, sbY = py + HEADER_H + 4, sbW = SIDEBAR_W, tabH = 28;

        for (int i = 0; i < cats.size(); i++) {
            ConfigCategory cat = cats.get(i);
            int ty = sbY + i * (tabH + 3);
            boolean active  = i == selectedCategoryIndex;
            // The bounds are half-open, so the row at ty + 28 belongs to the gap and not to the
            // tab.
            boolean hovered = mx >= sbX && mx < sbX+sbW && my >= ty && my < ty+tabH;

            // Active wins over hovered; 0 stands for no background, which the next check uses to
            // skip the fill.
            int bg = active
                ? RenderUtil.alphaMultiply(theme.accent(),                alpha * 0.25)
                : hovered
                ? RenderUtil.alphaMultiply(theme.panelBackgroundHover(), alpha * 0.5)
                : 0;
            if (bg != 0) RenderUtil.fillRoundedRect(ctx, sbX, ty, sbW, tabH, 6, bg);
            if (active) {
                // Accent bar 2 pixels wide on the tab's left edge, inset 4 pixels at top and
                // bottom.
                RenderUtil.fillRoundedRect(ctx, sbX, ty + 4, 2, tabH - 8, 1,
                    RenderUtil.alphaMultiply(theme.accent(), alpha));
            }
            int border = active ? RenderUtil.alphaMultiply(theme.accentBorder(), alpha * 0.5) : 0;
            if (border != 0) RenderUtil.drawRoundedBorder(ctx, sbX, ty, sbW, tabH, 6, 1, border);

            String label = cat.getName().getString();
            int textColor = active
                ? RenderUtil.alphaMultiply(theme.textAccent(),    alpha)
                : RenderUtil.alphaMultiply(theme.textSecondary(), alpha * 0.8);
            ctx.method_51433(field_22787.field_1772, label, sbX + 10, ty + (tabH - field_22787.field_1772.field_2000) / 2, textColor, false);
        }
    }

    // ── Input delegation ──────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Category sidebar
        List<ConfigCategory> cats = builder.getCategories();
        // The sidebar is checked before anything else. Clicking the tab that is already selected
        // still consumes the click, but it does not rebuild the list.
        int px = panelX(), py = panelY();
        int sbX = px + PAD, sbY = py + HEADER_H + 4, sbW = SIDEBAR_W, tabH = 28;
        for (int i = 0; i < cats.size(); i++) {
            int ty = sbY + i * (tabH + 3);
            if (mx >= sbX && mx < sbX+sbW && my >= ty && my < ty+tabH) {
                if (selectedCategoryIndex != i) {
                    selectedCategoryIndex = i;
                    rebuildListWidget();
                }
                return true;
            }
        }
        // This order decides which control wins where bounds overlap; the list gets the click
        // last.
        if (saveButton   != null && saveButton.mouseClicked(mx, my, btn))   return true;
        if (cancelButton != null && cancelButton.mouseClicked(mx, my, btn)) return true;
        if (resetButton  != null && resetButton.mouseClicked(mx, my, btn))  return true;
        if (listWidget   != null && listWidget.mouseClicked(mx, my, btn))   return true;
        return super.method_25402(mx, my, btn);
    }

    /**
     * Drag, release, scroll, key and char events all go to the list widget first and fall back to
     * the base class only when it declines.
     */
    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        if (listWidget != null && listWidget.mouseDragged(mx, my, btn, dx, dy)) return true;
        return super.method_25403(mx, my, btn, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        if (listWidget != null && listWidget.mouseReleased(mx, my, btn)) return true;
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // Only the vertical amount is forwarded to the list.
        if (listWidget != null && listWidget.mouseScrolled(mx, my, v)) return true;
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        if (listWidget != null && listWidget.keyPressed(key, scan, mods)) return true;
        // Escape is checked after the list, so a list widget that consumes the key keeps the
        // screen open. Otherwise Escape closes the screen the same way Cancel does, without
        // running the save callback.
        if (key == GLFW.GLFW_KEY_ESCAPE) { closeScreen(); return true; }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char chr, int mods) {
        if (listWidget != null && listWidget.charTyped(chr, mods)) return true;
        return super.method_25400(chr, mods);
    }

    @Override public boolean method_25421() { return false; }

    @Override public boolean method_25422() { return false; }

    // ── Actions ───────────────────────────────────────────────────────

    private void onSave() {
        // Computed before the save callback runs. An option forces the restart path only when it
        // requires a restart and is off its default, so a restart-only option left at its default
        // lets the screen close normally.
        boolean needsRestart = builder.getAllOptions().stream()
            .anyMatch(opt -> opt.requiresRestart() && !opt.isDefault());
        if (builder.getOnSave() != null) builder.getOnSave().run();
        // When a restart is needed, the screen stays open and shows a 3 second toast instead of
        // closing; Cancel or Escape then leaves.
        if (needsRestart) {
            toastMsg   = "⚠ Some changes require a restart";
            toastExpire = System.currentTimeMillis() + 3000;
        } else {
            closeScreen();
        }
    }

    private void onResetAll() {
        // Resets every option in every category, not just the visible one; the save callback is
        // not run here.
        builder.getAllOptions().forEach(opt -> opt.reset());
        if (listWidget != null) {
            // Invalidating and then re-setting the same category makes the list show the reset
            // values.
            listWidget.invalidateWidgets();
            listWidget.setCategories(List.of(builder.getCategories().get(selectedCategoryIndex)));
        }
        toastMsg   = "All options reset to defaults";
        toastExpire = System.currentTimeMillis() + 2000;
    }

    private void closeScreen() {
        // onClose runs on every exit through here (Cancel, Escape, or a Save that needs no
        // restart) before returning to the parent screen.
        if (builder.getOnClose() != null) builder.getOnClose().run();
        field_22787.method_1507(parent);
    }
}
