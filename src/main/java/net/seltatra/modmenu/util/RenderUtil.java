/*
 * Static helpers that pack and blend 0xAARRGGBB colour ints and build rounded, gradient, rainbow,
 * bordered, shadowed and glowing shapes by passing rectangle corners (x1, y1, x2, y2) to the
 * class_332 context. Rounded shapes are made of straight rectangles plus one-pixel-high corner
 * rows whose widths come from floor(sqrt(r² − i²)). Before the rounded shapes hand work to the
 * private corner helpers, they clamp the radius to half the shorter side. lerpColor also feeds the
 * gradient shapes, and no method keeps state between calls.
 */
package net.seltatra.modmenu.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * 绘制工具类
 */
@Environment(EnvType.CLIENT)
public final class RenderUtil {
  /**
   * Every member is static, so the class is never instantiated.
   */
  private RenderUtil() {}

  /**
   * Clamps alpha to 0..1, scales the colour's own alpha byte and keeps RGB; for example,
   * 0x80FF0000 with 0.5 gives 128 × 0.5 = 64, that is 0x40FF0000.
   */
  public static int alphaMultiply(int color, double alpha) {
    double a = Math.max(0.0, Math.min(1.0, alpha));
    int baseA = (color >> 24) & 0xFF;
    int newA = (int) (baseA * a);
    return (newA << 24) | (color & 0x00FFFFFF);
  }

  /**
   * 透明度相乘
   */
  public static int alphaMultiply(int color, float alpha) {
    return alphaMultiply(color, (double) alpha);
  }

  /**
   * 设置颜色透明度
   */
  public static int alphaMultiply(int color, int alpha) {
    // Replaces the alpha byte instead of scaling it, clamping to 0..255 first, so 300 becomes 255
    // and -5 becomes 0.
    int a = Math.max(0, Math.min(255, alpha));
    return (a << 24) | (color & 0x00FFFFFF);
  }

  /**
   * @return 0xAARRGGBB
   */
  public static int argb(int a, int r, int g, int b) {
    // Each channel is masked to 8 bits, so an out-of-range value wraps rather than clamps: a = 256
    // yields alpha 0.
    return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
  }

  /**
   * Gives the same result as alphaMultiply(int, int).
   */
  public static int withAlpha(int argb, int a) {
    return ((Math.max(0, Math.min(255, a)) << 24) | (argb & 0x00FFFFFF)) ;
  }

  /**
   * Splits both colours into four channels, moves each linearly by t (clamped to 0..1) and repacks
   * them.
   */
  public static int lerpColor(int argbFrom, int argbTo, float t) {
    t = Math.max(0f, Math.min(1f, t));

    int af = (argbFrom >> 24) & 0xFF, rf = (argbFrom >> 16) & 0xFF, gf = (argbFrom >> 8) & 0xFF,
        bf = (argbFrom) & 0xFF;
    int at = (argbTo >> 24) & 0xFF, rt = (argbTo >> 16) & 0xFF, gt = (argbTo >> 8) & 0xFF,
        bt = (argbTo) & 0xFF;

    // The cast truncates toward zero; black to white at t = 0.5 gives 127.5, stored as 127.
    int a = (int) (af + (at - af) * t);
    int r = (int) (rf + (rt - rf) * t);
    int g = (int) (gf + (gt - gf) * t);
    int b = (int) (bf + (bt - bf) * t);

    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  /**
   * 圆角矩形
   */
  public static void fillRoundedRect(class_332 ctx, int x, int y, int width, int height,
      int radius, int color) {
    if (width <= 0 || height <= 0) {
      return;
    }
    // Keeps the radius at most half the shorter side so the corners cannot overlap; width 10,
    // height 6, radius 5 becomes 3.
    radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));

    if (radius <= 0) {
      ctx.method_25294(x, y, x + width, y + height, color);
      return;
    }

    // 中间区域
    ctx.method_25294(x + radius, y, x + width - radius, y + height, color);
    // The left and right strips cover only the rows between the corners; the full-height centre
    // band already holds the top and bottom rows.
    ctx.method_25294(x, y + radius, x + radius, y + height - radius, color);
    ctx.method_25294(x + width - radius, y + radius, x + width, y + height - radius, color);

    // 四个四分之一圆
    fillCorner(ctx, x + radius, y + radius, radius, color, 0); // 左上
    fillCorner(ctx, x + width - radius, y + radius, radius, color, 1); // 右上
    fillCorner(ctx, x + width - radius, y + height - radius, radius, color, 2); // 右下
    fillCorner(ctx, x + radius, y + height - radius, radius, color, 3); // 左下
  }

  /**
   * Emits one row per pixel of distance i from the corner centre, with cx and cy on the inner edge
   * of the corner square, so the rows meet the strips drawn by fillRoundedRect.
   */
  private static void fillCorner(class_332 ctx, int cx, int cy, int radius, int color,
      int quadrant) {
    int r2 = radius * radius;
    for (int i = 0; i < radius; i++) {
      // Half-width of the row: for radius 3, i = 0, 1, 2 gives dx = 3, 2, 2.
      int dx = (int) Math.sqrt(r2 - i * i);
      // 行 i 为距圆心的行距, 上半部分向上递增
      int y = switch (quadrant) {
        // Upper quadrants start one row above cy, because the side strips begin at cy; lower
        // quadrants start at cy, where the strips end.
        case 0, 1 -> cy - 1 - i;
        default -> cy + i;
      };
      int xStart = switch (quadrant) {
        case 0, 3 -> cx - dx;
        default -> cx;
      };
      int xEnd = switch (quadrant) {
        case 0, 3 -> cx;
        default -> cx + dx;
      };
      if (xEnd > xStart) {
        ctx.method_25294(xStart, y, xEnd, y + 1, color);
      }
    }
  }

  /**
   * 水平渐变矩形
   */
  public static void fillGradientH(class_332 ctx, int x, int y, int width, int height,
      int colorLeft, int colorRight) {
    if (width <= 0 || height <= 0) {
      return;
    }
    // Empty or negative sizes are skipped before the colours are passed through.
    ctx.method_25296(x, y, x + width, y + height, colorLeft, colorRight);
  }

  /**
   * 垂直渐变矩形
   */
  public static void fillGradientV(class_332 ctx, int x, int y, int width, int height,
      int colorTop, int colorBottom) {
    if (width <= 0 || height <= 0) {
      return;
    }
    // Splits at height / 2 with the midpoint colour at the seam; for height 7 the halves are 3 and
    // 4 rows.
    int mid = lerpColor(colorTop, colorBottom, 0.5f);
    ctx.method_25296(x, y, x + width, y + height / 2, colorTop, mid);
    ctx.method_25296(x, y + height / 2, x + width, y + height, mid, colorBottom);
  }

  /**
   * 绘制彩虹渐变条
   */
  public static void fillRainbowBar(class_332 ctx, int x, int y, int width, int height,
                                    double timeSec, double speed, int alpha) {
    if (width <= 0 || height <= 0) {
      return;
    }
    if (alpha <= 0) {
      return;
    }
    // About one sixth of a hue turn per unit of timeSec × speed; timeSec 3 at speed 1 gives
    // hueBase 0.5.
    double hueBase = (timeSec * speed * 0.16667);
    int c0 = RgbUtil.hsvToArgb((float) (hueBase % 1.0), 1.0f, 1.0f, alpha);
    int c1 = RgbUtil.hsvToArgb((float) ((hueBase + 0.5) % 1.0), 1.0f, 1.0f, alpha);
    // Adding 1.0 before the modulo gives the same hue as c0, so the bar ends where it began; in
    // the example above the hues are 0.5, 0.0, 0.5.
    int c2 = RgbUtil.hsvToArgb((float) ((hueBase + 1.0) % 1.0), 1.0f, 1.0f, alpha);

    // width / 2 gives any odd pixel to the right half: width 9 splits into 4 and 5.
    ctx.method_25296(x, y, x + width / 2, y + height, c0, c1);
    ctx.method_25296(x + width / 2, y, x + width, y + height, c1, c2);
  }

  public static void fillRainbowGlow(class_332 ctx, int x, int y, int width, int height,
                                     double timeSec, double speed) {
    int maxAlpha = 24;
    for (int i = 0; i < height; i++) {
      double progress = i / (double) height;
      // Alpha falls linearly from 24 at the top row; height 4 gives 24, 18, 12, 6. The loop stops
      // at the first row below 1, so with height 48 the last row is cut off.
      int alpha = (int) (maxAlpha * (1.0 - progress));
      if (alpha <= 0) {
        break;
      }
      fillRainbowBar(ctx, x, y + i, width, 1, timeSec, speed, alpha);
    }
  }

  /**
   * 彩虹填充渐变背景, speed 控制速度
   */
  public static void fillRainbowBackground(class_332 ctx, int x, int y, int width, int height, double timeSec, double speed, int alpha) {
    if (alpha <= 0) {
      return;
    }
    double hueBase = (timeSec * speed * 0.16667);
    int c0 = RgbUtil.hsvToArgb((float) (hueBase % 1.0), 1.0f, 1.0f, alpha);
    // Hue offsets of about a third put c0 to c3 evenly around the wheel, and c3 returns to c0's
    // hue.
    int c1 = RgbUtil.hsvToArgb((float) ((hueBase + 0.33) % 1.0), 1.0f, 1.0f, alpha);
    int c2 = RgbUtil.hsvToArgb((float) ((hueBase + 0.67) % 1.0), 1.0f, 1.0f, alpha);
    int c3 = RgbUtil.hsvToArgb((float) ((hueBase + 1.0) % 1.0), 1.0f, 1.0f, alpha);


    // Three bands, each running on from where the last ends; the last takes any odd pixels.
    int mx = width / 3;
    ctx.method_25296(x, y, x + mx, y + height, c0, c1);
    ctx.method_25296(x + mx, y, x + 2 * mx, y + height, c1, c2);
    ctx.method_25296(x + 2 * mx, y, x + width, y + height, c2, c3);
  }

  /**
   * 纵向渐变圆角填充
   */
  public static void fillRoundedRectGradientV(class_332 ctx, int x, int y, int w, int h,
                                              int radius, int colorTop, int colorBottom) {
    if (w <= 0 || h <= 0) {
      return;
    }
    // With the radius at most min(w, h) / 2, the centre width w − 2r and the strip height h − 2r
    // are never negative; when either is 0, fillGradientV returns at once.
    radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
    if (radius <= 0) {
      fillGradientV(ctx, x, y, w, h, colorTop, colorBottom);
      return;
    }

    // 中部区域
    fillGradientV(ctx, x + radius, y, w - radius * 2, h, colorTop, colorBottom);
    // The side strips take the part of the gradient the centre has on the same rows.
    int sideTop = lerpColor(colorTop, colorBottom, (float) radius / h);
    // The side strips span rows radius..h − radius, so their end colours are sampled there; with h
    // = 20 and radius 4 they take t = 0.2 and 0.8.
    int sideBottom = lerpColor(colorTop, colorBottom, (float) (h - radius) / h);
    fillGradientV(ctx, x, y + radius, radius, h - radius * 2, sideTop, sideBottom);
    fillGradientV(ctx, x + w - radius, y + radius, radius, h - radius * 2, sideTop, sideBottom);

    // 四角 (按 y 逐行填充，行色由映射逻辑插值得到)
    int r2 = radius * radius;
    for (int i = 0; i < radius; i++) {
      int dx = (int) Math.sqrt(r2 - i * i);

      // top-left: row i steps up from the one just above the side strip; its colour follows its row
      float tTop = (float) (radius - 1 - i) / Math.max(1, h - 1);
      // t is the row's offset from the top divided by h − 1, with the divisor kept at least 1; h =
      // 20, radius 4, i = 0 gives offset 3, so t = 3/19.
      int ct = lerpColor(colorTop, colorBottom, tTop);
      int yTL = y + radius - 1 - i;
      ctx.method_25294(x + radius - dx, yTL, x + radius, yTL + 1, ct);

      // top-right
      ctx.method_25294(x + w - radius, yTL, x + w - radius + dx, yTL + 1, ct);

      // bottom-left
      float tBot = (float) (h - radius + i) / Math.max(1, h - 1);
      // Bottom rows mirror the top ones; the same example gives offset 16, so t = 16/19.
      int cb = lerpColor(colorTop, colorBottom, tBot);
      int yBL = y + h - radius + i;
      ctx.method_25294(x + radius - dx, yBL, x + radius, yBL + 1, cb);

      // bottom-right
      ctx.method_25294(x + w - radius, yBL, x + w - radius + dx, yBL + 1, cb);
    }
  }

  // ================= 边框 =================

  /**
   * 圆角空心边框描边
   */
  public static void drawRoundedBorder(class_332 ctx, int x, int y, int w, int h, int radius,
      int thickness, int color) {
    if (w <= 0 || h <= 0) {
      return;
    }

    radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));

    // Top and bottom span the full width, while left and right fit between them, so no corner
    // pixel is covered twice. The thickness is not clamped.
    if (radius <= 0) {
      ctx.method_25294(x, y, x + w, y + thickness, color); // top
      ctx.method_25294(x, y + h - thickness, x + w, y + h, color); // bottom
      ctx.method_25294(x, y + thickness, x + thickness, y + h - thickness, color); // left
      ctx.method_25294(x + w - thickness, y + thickness, x + w, y + h - thickness, color); // right
      return;
    }

    // 上 下
    ctx.method_25294(x + radius, y, x + w - radius, y + thickness, color);
    ctx.method_25294(x + radius, y + h - thickness, x + w - radius, y + h, color);

    // 左 右
    ctx.method_25294(x, y + radius, x + thickness, y + h - radius, color);
    // The straight edges stop a radius short of each end; the corner rings fill the gap.
    ctx.method_25294(x + w - thickness, y + radius, x + w, y + h - radius, color);

    // 四角空心环
    drawBorderCorner(ctx, x + radius, y + radius, radius, thickness, color, 0); // top-left
    drawBorderCorner(ctx, x + w - radius, y + radius, radius, thickness, color, 1); // top-right
    drawBorderCorner(ctx, x + w - radius, y + h - radius, radius, thickness, color, 2); // bottom-right
    drawBorderCorner(ctx, x + radius, y + h - radius, radius, thickness, color, 3); // bottom-left
  }

  /**
   * Each row covers the ring between the outer radius r and the inner radius r − t (at least 0),
   * on the left of cx for q = 0 and 3, otherwise on the right.
   */
  private static void drawBorderCorner(class_332 ctx, int cx, int cy, int r, int t, int color,
      int q) {
    int r2o = r * r;
    // If t ≥ r, the inner radius is 0 and the corner becomes a solid quarter disc.
    int ri = Math.max(0, r - t);
    int r2i = ri * ri;
    for (int i = 0; i < r; i++) {
      int dxo = (int) Math.sqrt(Math.max(0, r2o - i * i));
      // For rows at or past the inner radius, max(0, …) makes the inner half-width 0, so the row
      // runs to the centre column. For example, r = 4, t = 1, i = 3 gives dxo = 2 and dxi = 0.
      int dxi = (int) Math.sqrt(Math.max(0, r2i - i * i));
      // 行 i 为距圆心的行距, 上半部分向上递增
      int y = switch (q) {
        case 0, 1 -> cy - 1 - i;
        default -> cy + i;
      };
      int startX;
      int endX;
      switch (q) {
        case 0, 3:
          // 左半环
          startX = cx - dxo;
          endX = cx - dxi;
          break;
        case 1, 2:
        default:
          // 右半环
          startX = cx + dxi;
          endX = cx + dxo;
          break;
      }
      if (endX > startX) {
        ctx.method_25294(startX, y, endX, y + 1, color);
      }
    }
  }

  /**
   * 内部工具: 颜色线性插值
   */
  @Environment(EnvType.CLIENT)
  private static final class ThemeColorUtil {
    /**
     * Repeats the outer lerpColor arithmetic step for step, so a change to one does not carry over
     * to the other.
     */
    static int lerpColor(int argbFrom, int argbTo, float t) {
      t = Math.max(0f, Math.min(1f, t));

      int af = (argbFrom >> 24) & 0xFF, rf = (argbFrom >> 16) & 0xFF, gf = (argbFrom >> 8) & 0xFF,
          bf = (argbFrom) & 0xFF;
      int at = (argbTo >> 24) & 0xFF, rt = (argbTo >> 16) & 0xFF, gt = (argbTo >> 8) & 0xFF,
          bt = (argbTo) & 0xFF;

      int a = (int) (af + (at - af) * t);
      int r = (int) (rf + (rt - rf) * t);
      int g = (int) (gf + (gt - gf) * t);
      int b = (int) (bf + (bt - bf) * t);

      return (a << 24) | (r << 16) | (g << 8) | b;
    }
  }

  // ================= 阴影 / 发光 =================
  public static void drawShadow(class_332 ctx, int x, int y, int w, int h, int spread) {
    for (int i = spread; i >= 1; i--) {
      // f works out to i / spread, so the widest offset gets the most alpha; spread 4 gives alphas
      // 10, 7, 5, 2 for i = 4..1. Layers whose alpha is 0 are skipped, and spread ≤ 0 runs no
      // layers.
      double f = 1.0 - ((spread - i) / (double) spread);
      int a = (int) (10 * f); // base alpha
      if (a <= 0) {
        continue;
      }
      // The colour is black with alpha a. Each layer widens by i on both sides and shifts down by
      // i while keeping height h.
      ctx.method_25294(x - i, y + i, x + w + i, y + h + i, (a << 24));
    }
  }

  public static void drawGlow(class_332 ctx, int x, int y, int w, int h, int radius, int color,
      int spread) {
    int baseA = (color >> 24) & 0xFF;
    if (baseA <= 0) {
      return;
    }
    for (int i = 1; i <= spread; i++) {
      // Alpha falls with distance; spread 3 and base alpha 200 give 150, 100, 50.
      double f = 1.0 - (i / (double) (spread + 1));
      int a = (int) (baseA * f);
      int c = (a << 24) | (color & 0x00FFFFFF);
      // The four strips form a frame i pixels thick around the box without covering its interior,
      // so the inner rings lie under every wider ring.
      ctx.method_25294(x - i, y - i, x + w + i, y, c);
      ctx.method_25294(x - i, y + h, x + w + i, y + h + i, c);
      ctx.method_25294(x - i, y, x, y + h, c);
      ctx.method_25294(x + w, y, x + w + i, y + h, c);
    }
  }

  // ================= 纹理 =================
  public static boolean drawTexture(class_332 ctx, class_2960 texture, int x, int y, float u,
      float v, int width, int height, int texWidth, int texHeight) {
    // Returns false for a null texture or for anything thrown by method_25290, and true only once
    // the call has returned.
    if (texture == null) return false;
    try {
      ctx.method_25290(texture, x, y, u, v, width, height, texWidth, texHeight);
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  // ================= 剪裁 =================
  public static void enableScissor(class_332 ctx, int x, int y, int w, int h) {
    // Converts width and height into the opposite corner for method_44379.
    ctx.method_44379(x, y, x + w, y + h);
  }

  public static void disableScissor(class_332 ctx) {
    ctx.method_44380();
  }
}
