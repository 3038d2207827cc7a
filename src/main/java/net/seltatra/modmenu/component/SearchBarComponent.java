/*
 * Keeps a one-line search query, edited through charTyped and keyPressed, and draws an animated
 * search bar whose colours, border and glow all follow the focus animation value. Focus is
 * switched by setFocused, which mouseClicked and Escape call, and each switch restarts or reverses
 * focusAnim. Every edit to the query calls fire, which runs the registered listener. setBounds
 * must be called before hit testing or rendering, because x, y and width start at 0. The cursor
 * only blinks if the owner calls tickCursor regularly.
 */
package net.seltatra.modmenu.component;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.seltatra.modmenu.animation.Animation;
import net.seltatra.modmenu.animation.AnimationManager;
import net.seltatra.modmenu.theme.ThemeColors;
import net.seltatra.modmenu.theme.ThemeManager;
import net.seltatra.modmenu.util.RenderUtil;
import org.lwjgl.glfw.GLFW;

/** Animated search bar with focus glow. */
@Environment(EnvType.CLIENT)
public class SearchBarComponent {

    public static final int HEIGHT = 22;

    /**
     * Corner radius is half of HEIGHT, so 11.
     */
    private static final int CORNER = HEIGHT / 2;
    private static final int MAX_LEN = 64;
    /**
     * The cursor shows for 22 ticks and then hides for 22: cursorTick 0–21 shows it, 22–43 hides
     * it.
     */
    private static final int CURSOR_BLINK = 22;

    private String query = "";
    private boolean focused;
    private int cursorTick;

    private int x, y, width;
    private final Animation focusAnim;
    private Runnable onChanged;

    public SearchBarComponent(AnimationManager mgr) {
        this.focusAnim = mgr.create(0.2, Animation.EasingType.EASE_OUT_CUBIC);
    }

    public void setBounds(int x, int y, int w) { this.x = x; this.y = y; this.width = w; }
    public void setOnQueryChanged(Runnable r) { this.onChanged = r; }
    public String getQuery() { return query; }
    public void tickCursor() { cursorTick++; }
    public static int getHeight() { return HEIGHT; }

    /**
     * Acts only on a real change, so calling it again with the same state does not restart or
     * reverse the animation.
     */
    public void setFocused(boolean f) {
        if (focused != f) {
            focused = f;
            if (f) focusAnim.restart(); else focusAnim.reverse();
        }
    }

    /**
     * Bounds are half-open: a point at exactly x + width or y + HEIGHT is outside.
     */
    public boolean isMouseOver(double mx, double my) {
        return mx >= x && mx < x + width && my >= y && my < y + HEIGHT;
    }

    /**
     * Refuses input while unfocused or once the query holds 64 characters. Only printable ASCII
     * (codes 32–126) is appended, so a character such as 'é' returns false and is left unconsumed.
     */
    public boolean charTyped(char c, int mods) {
        if (!focused || query.length() >= MAX_LEN) return false;
        if (c >= 32 && c < 127) { query += c; fire(); return true; }
        return false;
    }

    /**
     * Backspace is consumed even when the query is already empty. Ctrl+A clears the whole query
     * instead of selecting it. Escape drops focus but returns false, so the key stays unconsumed.
     */
    public boolean keyPressed(int key, int scan, int mods) {
        if (!focused) return false;
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            if (!query.isEmpty()) { query = query.substring(0, query.length()-1); fire(); }
            return true;
        }
        if (key == GLFW.GLFW_KEY_A && (mods & GLFW.GLFW_MOD_CONTROL) != 0) {
            query = ""; fire(); return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) { setFocused(false); return false; }
        return false;
    }

    public void render(class_332 ctx, int mx, int my) {
        ThemeColors theme = ThemeManager.getInstance().getActive();
        class_327 font = class_310.method_1551().field_1772;
        double fp = focusAnim.getValue();
        boolean hov = isMouseOver(mx, my);

        // Background with gradient
        int bgTop = ThemeColors.blend(
            ThemeColors.blend(theme.searchBar(), theme.panelBackgroundHover(), hov ? 0.25f : 0f),
            theme.searchBarFocused(), (float) fp);
        // Mixes bgTop halfway toward a colour that is itself 15% toward the background, so the
        // bottom ends up about 7.5% toward the background.
        int bgBot = RenderUtil.lerpColor(bgTop, RenderUtil.lerpColor(bgTop, theme.background(), 0.15f), 0.5f);
        RenderUtil.fillRoundedRectGradientV(ctx, x, y, width, HEIGHT, CORNER, bgTop, bgBot);

        // Subtle white sheen on top half
        int sheenA = (int)(6 + fp * 6 + (hov ? 4 : 0));
        RenderUtil.fillRoundedRect(ctx, x, y, width, CORNER, CORNER, (sheenA << 24) | 0xFFFFFF);

        // Border - animated rainbow when focused, normal when not
        if (fp > 0.02) {
            double globalT = System.nanoTime() / 1e9;
            RenderUtil.fillRainbowBar(ctx, x, y, width, 1, globalT, 0.6, (int)(fp * 190));
            RenderUtil.fillRainbowBar(ctx, x, y + HEIGHT - 1, width, 1, globalT, 0.6, (int)(fp * 130));
            ctx.method_25294(x, y, x + 1, y + HEIGHT, RenderUtil.alphaMultiply(theme.accentBorder(), (float)(fp * 0.7)));
            ctx.method_25294(x + width - 1, y, x + width, y + HEIGHT, RenderUtil.alphaMultiply(theme.accentBorder(), (float)(fp * 0.7)));
            // Focus glow
            RenderUtil.drawGlow(ctx, x, y, width, HEIGHT, CORNER,
                RenderUtil.alphaMultiply(theme.accentGlow(), (float)(fp * 0.35f)), 3);
        } else {
            int border = ThemeColors.blend(theme.panelBorder(), theme.accentBorder(),
                (float)(fp * 0.7 + (hov ? 0.15 : 0)));
            RenderUtil.drawRoundedBorder(ctx, x, y, width, HEIGHT, CORNER, 1, border);
        }

        // Search icon (magnifier using simple text)
        int ic = ThemeColors.blend(theme.textMuted(), theme.accent(), (float) fp);
        ctx.method_51433(font, "⌕", x + 8, y + (HEIGHT - 9) / 2, ic, false);

        // Text
        boolean cursor = focused && (cursorTick / CURSOR_BLINK) % 2 == 0;
        if (query.isEmpty() && !focused) {
            ctx.method_51433(font, "Search mods…", x + 22, y + (HEIGHT - 9) / 2,
                RenderUtil.alphaMultiply(theme.textMuted(), 0.65f), false);
        } else {
            String txt = query + (cursor ? "|" : "");
            while (font.method_1727(txt) > width - 38 && txt.length() > 1) txt = txt.substring(1);
            int textColor = ThemeColors.blend(theme.textMuted(), theme.textPrimary(),
                (float)(fp > 0.5 ? 1.0 : fp * 2));
            ctx.method_51433(font, txt, x + 22, y + (HEIGHT - 9) / 2, textColor, false);
        }

        // Clear X
        if (!query.isEmpty()) {
            ctx.method_51433(font, "×", x + width - 14, y + (HEIGHT - 9) / 2,
                hov ? theme.textSecondary() : theme.textMuted(), false);
        }
    }

    public boolean mouseClicked(double mx, double my, int btn) {
        if (isMouseOver(mx, my)) {
            // The rightmost 18 pixels act as the clear button, but only when there is a query. A
            // click there clears the query without changing focus.
            if (!query.isEmpty() && mx >= x + width - 18) { query = ""; fire(); return true; }
            setFocused(true);
            return true;
        } else {
            // A click outside the bar drops focus and returns false, so the click still reaches
            // other handlers.
            if (focused) setFocused(false);
            return false;
        }
    }

    private void fire() { if (onChanged != null) onChanged.run(); }
}
