/*
 * Builds a flat, scrollable list of category header rows and option rows from a category tree, and
 * draws it inside a clipped area with a scrollbar. setCategories flattens the tree and gives the
 * total content height to the ScrollHandler. tick moves each existing widget to its scrolled row
 * position, and render draws the rows, creating an option's widget the first time its row is
 * drawn. Events go to the scrollbar first where that applies, then to the created widgets in list
 * order until one returns true. tick, render and mouseClicked each find a row's offset by summing
 * row heights from the top, so they must stay in step.
 */
package net.seltatra.modmenu.config.widgets;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.config.api.ConfigCategory;
import net.seltatra.modmenu.config.api.ConfigOption;
import net.seltatra.modmenu.config.api.ConfigWidget;
import net.seltatra.modmenu.scroll.ScrollHandler;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * The main config scrollable list.
 *
 * Contains category header rows and option rows.  Handles
 * vertical scrolling via {@link ScrollHandler}.
 */
@Environment(EnvType.CLIENT)
public class ConfigListWidget {

    /**
     * Height of an option row; header rows use SECTION_H instead. Both feed the content height and
     * every per-row walk, so changing one shifts every later row.
     */
    private static final int ROW_H          = 32;
    /**
     * Left inset for option names, also added once below the last row as bottom padding.
     */
    private static final int ROW_PAD        = 8;
    private static final int SECTION_H      = 24;
    /**
     * Width of the scrollbar strip. The list area is width - SCROLLBAR_W - 3, which leaves a
     * 3-pixel gap before the bar.
     */
    private static final int SCROLLBAR_W    = 5;

    /**
     * Flattened rows in display order, rebuilt only by setCategories.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final ScrollHandler scroll = new ScrollHandler();

    private int x, y, width, height;
    /**
     * Set when a press lands on the thumb and cleared on any release. The start mouse Y and start
     * scroll fraction let mouseDragged compute an absolute position instead of adding up deltas.
     */
    private boolean draggingScrollbar = false;
    private double scrollbarDragStartY;
    private double scrollbarDragStartScroll;

    // ── Construction ─────────────────────────────────────────

    public ConfigListWidget(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
    }

    // ── Setup ─────────────────────────────────────────────────

    /** Load entries from a list of root categories. */
    public void setCategories(List<ConfigCategory> categories) {
        // Clearing also drops every created widget, so new ones are built lazily on the next
        // render.
        entries.clear();

        for (ConfigCategory cat : categories) {
            // An empty root category gets neither a header nor any of its rows. Sub-categories are
            // not checked in addCategoryOptions, so an empty one still gets a header.
            if (cat.isEmpty()) continue;
            // Category header row
            entries.add(new Entry(cat));
            // Options in this category
            addCategoryOptions(cat);
        }
        recalculateTotalHeight();
    }

    /**
     * Depth-first: a category's own options come before each sub-category header, and each
     * sub-category's rows follow it. Headers are drawn the same way at every depth.
     */
    private void addCategoryOptions(ConfigCategory cat) {
        for (ConfigOption<?> opt : cat.getOptions()) {
            entries.add(new Entry(opt));
        }
        // Sub-categories, added recursively
        for (ConfigCategory sub : cat.getSubCategories()) {
            entries.add(new Entry(sub));
            addCategoryOptions(sub);
        }
    }

    private void recalculateTotalHeight() {
        int total = 0;
        for (Entry e : entries) total += (e.isCategory()) ? SECTION_H : ROW_H;
        // Example: one header and three options give 24 + 3 * 32 = 120, plus ROW_PAD makes 128,
        // set against the visible height.
        scroll.setContentSize(total + ROW_PAD, height);
    }

    /**
     * The viewport height changes the maximum scroll, so the content size is reapplied on every
     * resize.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        recalculateTotalHeight();
    }

    // ── Tick ─────────────────────────────────────────────────

    public void tick(double deltaSeconds) {
        // Scroll advances first, so the widgets are placed with this tick's render offset.
        scroll.tick(deltaSeconds);
        // Position and tick all created widgets
        double scrollY = scroll.getRenderY();
        // Rows start at the top edge, shifted up by the scroll offset truncated to whole pixels.
        int currentY = y - (int) scrollY;

        for (Entry e : entries) {
            int rowH = e.isCategory() ? SECTION_H : ROW_H;
            // Only widgets already created by render are ticked and placed, including those of
            // rows now out of view.
            if (!e.isCategory() && e.widget != null) {
                e.widget.tick(deltaSeconds);
                e.widget.updatePosition(x, currentY, width - SCROLLBAR_W - 3, rowH);
            }
            currentY += rowH;
        }
    }

    // ── Render ────────────────────────────────────────────────

    public void render(class_332 ctx, int mouseX, int mouseY) {
        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;

        // Clips drawing to the list bounds so rows that straddle an edge are cut there. The
        // scrollbar is drawn after clipping ends.
        RenderUtil.enableScissor(ctx, x, y, width, height);
        int listW = width - SCROLLBAR_W - 3;
        double scrollY = scroll.getRenderY();
        int currentY = y - (int) scrollY;

        for (Entry e : entries) {
            int rowH = e.isCategory() ? SECTION_H : ROW_H;

            // Rows wholly above the viewport are skipped but still advance currentY. Once a row
            // starts below the bottom, every later row does too, so the loop stops.
            if (currentY + rowH < y)  { currentY += rowH; continue; }
            if (currentY > y + height) break;

            if (e.isCategory()) {
                renderSectionHeader(ctx, font, theme, e.category, currentY, listW);
            } else {
                // Widgets are created only in this call, so a row never scrolled into view has no
                // widget and receives no events.
                renderOptionRow(ctx, font, theme, e, currentY, listW, mouseX, mouseY);
            }

            currentY += rowH;
        }

        RenderUtil.disableScissor(ctx);

        // Scrollbar
        if (scroll.getMaxScroll() > 0) {
            int sbX = x + listW + 3;
            RenderUtil.fillRoundedRect(ctx, sbX, y, SCROLLBAR_W, height, 2,
                RenderUtil.alphaMultiply(theme.scrollbarTrack(), 0.5));
            // Thumb height is the visible share of the content, at least 16 pixels. Example:
            // height 200 and max scroll 300 give a ratio of 0.4 and thumbH 80; at 50% scroll
            // thumbY is y + 60.
            double ratio = (double) height / Math.max(1, height + scroll.getMaxScroll());
            int thumbH = Math.max(16, (int)(height * ratio));
            int thumbY = y + (int)((height - thumbH) * scroll.getPercent());
            boolean hThumb = mouseX >= sbX && mouseX < sbX + SCROLLBAR_W &&
                             mouseY >= thumbY && mouseY < thumbY + thumbH;
            // The thumb stays highlighted during a drag even after the mouse leaves it.
            int thumbColor = hThumb || draggingScrollbar ? theme.scrollbarThumbHover() : theme.scrollbarThumb();
            RenderUtil.fillRoundedRect(ctx, sbX, thumbY, SCROLLBAR_W, thumbH, 2, thumbColor);
        }
    }

    /**
     * Draws a faint accent line along the bottom two pixels of the header and the upper-cased
     * name, placed (24 - 9) / 2 = 7 pixels down.
     */
    private void renderSectionHeader(class_332 ctx, class_327 font,
                                     ThemeColors theme, ConfigCategory cat,
                                     int rowY, int listW) {
        // Full width separator line
        ctx.method_25294(x + 2, rowY + SECTION_H - 2, x + listW - 2, rowY + SECTION_H - 1,
            RenderUtil.alphaMultiply(theme.accent(), 0.3));

        // Category name in accent (9 is the font line height)
        String title = cat.getName().getString().toUpperCase();
        ctx.method_51433(font, title, x + 8, rowY + (SECTION_H - 9) / 2,
            RenderUtil.alphaMultiply(theme.accent(), 0.8), false);

        // Description is not drawn inline
        if (!cat.getDescription().getString().isEmpty()) {
        }
    }

    /**
     * Draws the hover background, the name placed (32 - 9) / 2 = 11 pixels down, the optional
     * restart and modified marks after the name, and then the option's widget over the full list
     * width.
     */
    private void renderOptionRow(class_332 ctx, class_327 font,
                                  ThemeColors theme, Entry e,
                                  int rowY, int listW,
                                  int mouseX, int mouseY) {
        ConfigOption<?> opt = e.option;
        boolean hovered = mouseX >= x && mouseX < x + listW &&
                          mouseY >= rowY && mouseY < rowY + ROW_H;

        // Row background on hover
        if (hovered) {
            RenderUtil.fillRoundedRect(ctx, x, rowY, listW, ROW_H, 4,
                RenderUtil.alphaMultiply(theme.panelBackgroundHover(), 0.5));
        }

        // Option name
        String name = opt.getName().getString();
        ctx.method_51433(font, name, x + ROW_PAD, rowY + (ROW_H - 9) / 2,
            theme.textSecondary(), false);

        // Restart indicator
        if (opt.requiresRestart()) {
            // The warning glyph sits 4 pixels after the measured width of the name.
            int warnX = x + ROW_PAD + font.method_1727(name) + 4;
            ctx.method_51433(font, "⚠", warnX, rowY + (ROW_H - 9) / 2,
                RenderUtil.alphaMultiply(0xFFFFAA00, 0.8), false);
        }

        // "Modified" indicator
        if (!opt.isDefault()) {
            // The modified dot moves 14 pixels past the name when the restart glyph is present,
            // otherwise 4, leaving room for the glyph.
            int dotX = x + ROW_PAD + font.method_1727(name) + (opt.requiresRestart() ? 14 : 4);
            ctx.method_51433(font, "•", dotX, rowY + (ROW_H - 9) / 2,
                RenderUtil.alphaMultiply(theme.accent(), 0.8), false);
        }

        // Widget (lazy creation)
        if (e.widget == null) {
            // The widget is created at this frame's row position and cast so that every option
            // type fits the Object-typed field.
            e.widget = (ConfigWidget<Object>) opt.createWidget(x, rowY, listW, ROW_H);
        }
        e.widget.render(ctx, x, rowY, listW, ROW_H, mouseX, mouseY);
    }

    // ── Events ────────────────────────────────────────────────

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Scrollbar drag
        if (scroll.getMaxScroll() > 0) {
            // The hit strip is the bar column over the full list height; x + width - SCROLLBAR_W
            // equals the sbX used in render.
            int sbX = x + width - SCROLLBAR_W;
            if (mouseX >= sbX && mouseX < sbX + SCROLLBAR_W &&
                mouseY >= y    && mouseY < y + height) {

                // Uses the same thumb formula as render, so the hit test matches the thumb that
                // was drawn.
                double ratio = (double) height / Math.max(1, height + scroll.getMaxScroll());
                int thumbH = Math.max(16, (int)(height * ratio));
                double thumbY = y + (height - thumbH) * scroll.getPercent();

                if (mouseY >= thumbY && mouseY < thumbY + thumbH) {
                    draggingScrollbar = true;
                    scrollbarDragStartY      = mouseY;
                    // Stored as a fraction, so mouseDragged can add the mouse travel divided by
                    // the track range.
                    scrollbarDragStartScroll = scroll.getPercent();
                } else {
                    // A track click centres the thumb on the mouse. Example: y 0, height 200,
                    // thumbH 80, click at 100 gives (100 - 40) / 120 = 0.5.
                    scroll.setScrollPercent(Math.max(0.0, Math.min(1.0,
                        (mouseY - y - thumbH / 2.0) / (height - thumbH))));
                }
                // Any click in the bar strip is consumed and never reaches a widget.
                return true;
            }
        }

        // Pass to option widgets
        double scrollY = scroll.getRenderY();
        int currentY   = y - (int)scrollY;

        // Widgets hit-test against positions set in tick and render. The first widget in list
        // order that returns true takes the click. A click inside the list reaches the rows in
        // view, as render draws them; one outside it reaches only the rows wholly in view.
        boolean inList = mouseY >= y && mouseY < y + height;
        for (Entry e : entries) {
            int rowH = e.isCategory() ? SECTION_H : ROW_H;
            boolean reached = inList ? currentY + rowH >= y && currentY <= y + height
                                     : currentY >= y && currentY + rowH <= y + height;
            if (reached && !e.isCategory() && e.widget != null) {
                if (e.widget.mouseClicked(mouseX, mouseY, button)) return true;
            }
            currentY += rowH;
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // Example: a 120-pixel track range, a drag started at 0.25 and the mouse 30 pixels lower
        // give 0.25 + 30 / 120 = 0.5, clamped to 0..1. When the thumb fills the bar, the range is
        // zero and the drag is consumed without scrolling.
        if (draggingScrollbar && scroll.getMaxScroll() > 0) {
            double ratio = (double) height / Math.max(1, height + scroll.getMaxScroll());
            int thumbH = Math.max(16, (int)(height * ratio));
            double trackRange = height - thumbH;
            if (trackRange > 0) {
                scroll.setScrollPercent(Math.max(0.0, Math.min(1.0,
                    scrollbarDragStartScroll + (mouseY - scrollbarDragStartY) / trackRange)));
            }
            return true;
        }
        // Drags go to every created widget in list order, wherever its row is, until one returns
        // true.
        for (Entry e : entries) {
            if (!e.isCategory() && e.widget != null) {
                if (e.widget.mouseDragged(mouseX, mouseY, button, dx, dy)) return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared before the widgets are asked, so a release anywhere ends a scrollbar drag.
        draggingScrollbar = false;
        for (Entry e : entries) {
            if (!e.isCategory() && e.widget != null) {
                if (e.widget.mouseReleased(mouseX, mouseY, button)) return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // Only wheel events over the list bounds scroll it, and the amount goes to ScrollHandler
        // unchanged.
        if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
            scroll.onMouseScroll(amount);
            return true;
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys are offered to every created widget in list order; the first that returns true
        // consumes the key.
        for (Entry e : entries) {
            if (!e.isCategory() && e.widget != null) {
                if (e.widget.keyPressed(keyCode, scanCode, modifiers)) return true;
            }
        }
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        for (Entry e : entries) {
            if (!e.isCategory() && e.widget != null) {
                if (e.widget.charTyped(chr, modifiers)) return true;
            }
        }
        return false;
    }

    /** Invalidate all widgets so they are recreated on the next render. */
    public void invalidateWidgets() {
        // Dropping the widgets also drops their own state, such as an edit buffer or a drag in
        // progress. New widgets are built from the current option values when each row is next
        // drawn.
        for (Entry e : entries) e.widget = null;
    }

    // ── Internal entry ────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private static class Entry {
        final ConfigCategory category;
        final ConfigOption<?> option;
        ConfigWidget<Object> widget; // lazily created

        Entry(ConfigOption<?> opt)      { this.option = opt; this.category = null; }
        Entry(ConfigCategory cat)       { this.category = cat; this.option = null; }
        boolean isCategory()            { return category != null; }
    }
}
