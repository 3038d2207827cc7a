/*
 * Draws a row of five equal-width clickable tabs (All, Client, Library, Other, Recent), each
 * labelled with an optional item count, and tracks which one is active. A caller sets the bounds
 * and change callback, feeds mod lists to updateCounts, calls render each frame and forwards mouse
 * clicks. Rendering and hit-testing share the same geometry: the bar width divided evenly by the
 * number of tabs. Per-tab hover animations and a sliding underline position persist between
 * frames, so render must keep being called for them to progress.
 */
package net.seltatra.modmenu.component;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.FavoritesManager;
import net.seltatra.modmenu.util.ModEntry;
import net.seltatra.modmenu.util.RenderUtil;

/**
 * Pill-style tab bar with accent-colored active pill, smooth indicator sliding,
 * and an OTHER tab with orange coloring.
 */
@Environment(EnvType.CLIENT)
public class TabBarComponent {

    @Environment(EnvType.CLIENT)
    public enum Tab {
        /**
         * A null filter means the tab is not a category filter; ALL and RECENT both use null, and
         * updateCounts tells them apart by checking RECENT first.
         */
        ALL("All", null),
        CLIENT("Client", ModEntry.ModCategory.CLIENT),
        LIBRARY("Library", ModEntry.ModCategory.LIBRARY),
        OTHER("Other", ModEntry.ModCategory.OTHER),
        RECENT("⌚ Recent", null);

        public final String label;
        public final ModEntry.ModCategory filter;
        Tab(String l, ModEntry.ModCategory f) { this.label = l; this.filter = f; }
    }

    /**
     * Tab strip height, pill corner radius and the horizontal text padding kept free on each side
     * of a label.
     */
    private static final int TAB_H = 30, CORNER = 7, H_PAD = 6;

    private final AnimationManager animMgr;
    private final Map<Tab, Animation> hoverAnims = new EnumMap<>(Tab.class);
    /**
     * Remembers the last hover result per tab so an animation is only restarted or reversed when
     * hover actually changes, not every frame.
     */
    private final Map<Tab, Boolean> hoveredState = new EnumMap<>(Tab.class);

    private Tab activeTab = Tab.ALL;
    private int x, y, width;
    private Runnable onTabChange;
    /**
     * Filled only by updateCounts; before the first call every lookup is null and labels show no
     * count.
     */
    private final Map<Tab, Integer> counts = new HashMap<>();

    // Active indicator slide
    private final Animation indicatorAnim;
    private int indicatorTargetIdx = 0;
    /**
     * Screen x of the underline's left edge, eased toward the active tab on each render; it starts
     * at 0 rather than at the bar's x, so the first frames slide in from the left.
     */
    private double indicatorX = 0;

    public TabBarComponent(AnimationManager mgr) {
        this.animMgr      = mgr;
        this.indicatorAnim = mgr.create(0.22, Animation.EasingType.EASE_OUT_CUBIC);
        // One hover animation per tab value, so the EnumMap lookup in render is never null.
        for (Tab t : Tab.values())
            hoverAnims.put(t, mgr.create(0.15, Animation.EasingType.EASE_OUT_CUBIC));
    }

    public void setBounds(int x, int y, int w) { this.x = x; this.y = y; this.width = w; }
    public void setOnTabChanged(Runnable r)    { this.onTabChange = r; }
    public Tab getActiveTab()                  { return activeTab; }

    /**
     * Rebuilds all counts from scratch: RECENT counts the favorites' recent ids rather than the
     * given list, ALL counts the whole list, and each category tab counts entries whose category
     * matches exactly.
     */
    public void updateCounts(List<ModEntry> mods) {
        counts.clear();
        FavoritesManager fav = FavoritesManager.getInstance();
        for (Tab tab : Tab.values()) {
            // Must be tested before the null-filter branch, because RECENT also has a null filter
            // and would otherwise get the full list size.
            if (tab == Tab.RECENT) {
                counts.put(tab, fav.getRecentIds().size());
            } else if (tab.filter == null) {
                counts.put(tab, mods.size());
            } else {
                int c = 0;
                for (ModEntry m : mods) if (m.category() == tab.filter) c++;
                counts.put(tab, c);
            }
        }
    }

    public void render(class_332 ctx, int mx, int my, float tickDelta) {
        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_310 mc = class_310.method_1551();
        Tab[] tabs = Tab.values();
        // Integer division, so with width 403 each tab is 80 px and the last 3 px hold no tab;
        // clicks there are ignored.
        int tabW = width / tabs.length;

        int stripBg = RenderUtil.alphaMultiply(theme.panelBackground(), 0.22f);
        ctx.method_25294(x, y, x + width, y + TAB_H, stripBg);
        ctx.method_25294(x, y, x + width, y + 1, RenderUtil.alphaMultiply(theme.panelBorder(), 0.20f));

        // Find active tab index
        int activeIdx = 0;
        for (int i = 0; i < tabs.length; i++) if (tabs[i] == activeTab) { activeIdx = i; break; }

        // Smooth indicator slide
        double targetIndicatorX = x + activeIdx * tabW;
        // Moves a quarter of the remaining distance per render call, e.g. from 0 toward 160 it
        // goes 40, 70, 92.5, so speed depends on frame rate and the target is approached but not
        // exactly reached.
        indicatorX += (targetIndicatorX - indicatorX) * 0.25;

        for (int i = 0; i < tabs.length; i++) {
            Tab tab = tabs[i];
            int tabX = x + i * tabW;
            boolean isActive = (tab == activeTab);
            boolean hov = mx >= tabX && mx < tabX + tabW && my >= y && my < y + TAB_H;

            Animation anim = hoverAnims.get(tab);
            boolean wasHov = hoveredState.getOrDefault(tab, false);
            // Hovering restarts the fade-in; leaving reverses it from wherever it is.
            if (hov != wasHov) { hoveredState.put(tab, hov); if (hov) anim.restart(); else anim.reverse(); }
            double hv = anim.getValue();

            if (isActive) {
                // Active pill — OTHER gets an orange theme
                int activeBgTop, activeBgBot;
                if (tab == Tab.OTHER) {
                    activeBgTop = RenderUtil.alphaMultiply(0xFFFF9900, 0.22f); // orange
                    activeBgBot = RenderUtil.alphaMultiply(0xFFFF6600, 0.18f);
                } else {
                    activeBgTop = RenderUtil.alphaMultiply(theme.accent(), 0.26f);
                    activeBgBot = RenderUtil.alphaMultiply(theme.accentBorder(), 0.22f);
                }
                RenderUtil.fillRoundedRectGradientV(ctx, tabX + 2, y + 3, tabW - 4, TAB_H - 6, CORNER, activeBgTop, activeBgBot);
                // Overlays a faint white band on the upper half of the pill.
                RenderUtil.fillRoundedRect(ctx, tabX + 2, y + 3, tabW - 4, (TAB_H - 6) / 2, CORNER,
                        RenderUtil.alphaMultiply(0xFFFFFFFF, 0.07f));
            } else if (hv > 0.02) {
                RenderUtil.fillRoundedRect(ctx, tabX + 2, y + 3, tabW - 4, TAB_H - 6, CORNER,
                        RenderUtil.alphaMultiply(theme.buttonBackgroundHover(), (float)(hv * 0.22)));
            }

            // Label
            Integer count = counts.get(tab);
            // A zero or missing count shows no suffix at all.
            String cntStr = (count != null && count > 0) ? " (" + count + ")" : "";
            String display = tab.label + cntStr;
            int textW = mc.field_1772.method_1727(display);
            // When the full text would exceed the tab width minus padding (80 - 12 = 68 px for an
            // 80 px tab), only the label is trimmed, to 4 px less to leave room for the ellipsis,
            // and the count is then re-appended untrimmed.
            if (textW > tabW - H_PAD * 2) {
                display = mc.field_1772.method_27523(tab.label, tabW - H_PAD * 2 - 4) + "…";
                if (count != null && count > 0) display += " (" + count + ")";
                // Width is re-measured so centering uses the trimmed text.
                textW = mc.field_1772.method_1727(display);
            }

            int tx = tabX + (tabW - textW) / 2;
            int ty = y + (TAB_H - mc.field_1772.field_2000) / 2;

            int textColor;
            if (tab == Tab.OTHER) {
                // OTHER tab: orange when active, dimmed orange when inactive
                textColor = isActive ? 0xFFFF9900 : 0x99FF9900;
            } else {
                textColor = isActive
                        ? RenderUtil.alphaMultiply(theme.textAccent(), 1.0)
                        : ThemeColors.blend(theme.textMuted(), theme.textSecondary(), (float) hv);
            }

            ctx.method_51433(mc.field_1772, display, tx, ty, textColor, false);
        }

        // Sliding accent underline indicator
        int indY  = y + TAB_H - 3;
        // Insets the underline 8 px on each side of the tab, hence the width of tabW - 16.
        int indX  = (int) (indicatorX + 8);
        int indW  = tabW - 16;
        int indColor = (activeTab == Tab.OTHER)
                ? RenderUtil.alphaMultiply(0xFFFF9900, 0.88f)
                : RenderUtil.alphaMultiply(theme.accent(), 0.88f);
        ctx.method_25294(indX, indY, indX + indW, indY + 2, indColor);
        // A 1 px row at lower alpha under the 2 px line gives a soft edge.
        ctx.method_25294(indX, indY + 2, indX + indW, indY + 3,
                RenderUtil.alphaMultiply(indColor, 0.22f));

        // Bottom border
        ctx.method_25294(x, y + TAB_H - 1, x + width, y + TAB_H,
                RenderUtil.alphaMultiply(theme.panelBorder(), 0.30f));
    }

    /**
     * Uses the same tab geometry as render; only the primary button is handled.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0) return false;
        Tab[] tabs = Tab.values();
        int tabW = width / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            Tab tab = tabs[i];
            int tabX = x + i * tabW;
            if (mx >= tabX && mx < tabX + tabW && my >= y && my < y + TAB_H) {
                // The callback fires only on an actual change, but a click on the already active
                // tab is still reported as consumed.
                if (activeTab != tab) { activeTab = tab; if (onTabChange != null) onTabChange.run(); }
                return true;
            }
        }
        return false;
    }
}
