/*
 * Draws the stats container screen on the client, using the same centred 132-pixel panel, header
 * band and border fills as the leaderboard screen but with different tints. Its header shows a
 * title on the left and a coloured mode label on the right, both chosen from the handler's
 * getListMode(). Both texts go through fitWithEllipsis, and the label is sized first so it gives
 * way before the title does.
 */
package com.obnevia.client.gui;

import com.obnevia.gui.StatsScreenHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

// Client-only screen.
@Environment(EnvType.CLIENT)
public final class StatsScreen extends class_465<StatsScreenHandler> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/generic_54.png");

    private static final int ROWS = 6;
    private static final int HEADER_HEIGHT = 17;
    private static final int FOOTER_HEIGHT = 7;

    public StatsScreen(StatsScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Same height as the leaderboard panel: 17 + 6 * 18 + 7 = 132.
        this.field_2779 = HEADER_HEIGHT + (ROWS * 18) + FOOTER_HEIGHT;
        this.field_25268 = 6;
        this.field_25270 = 10000;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int originX = (this.field_22789 - this.field_2792) / 2;
        int originY = (this.field_22790 - this.field_2779) / 2;

        context.method_25290(class_10799.field_56883, TEXTURE, originX, originY, 0f, 0f, this.field_2792, this.field_2779, 256, 256);

        // Dark overlay to improve text readability and reduce the "vanilla chest" look.
        context.method_25294(originX, originY, originX + this.field_2792, originY + HEADER_HEIGHT, 0xCC0B1B2A);
        context.method_25294(originX, originY + HEADER_HEIGHT, originX + this.field_2792, originY + this.field_2779, 0x22000000);

        // Slight border.
        context.method_25294(originX, originY, originX + this.field_2792, originY + 1, 0x6600E5FF);
        context.method_25294(originX, originY + this.field_2779 - 1, originX + this.field_2792, originY + this.field_2779, 0x6600E5FF);
        context.method_25294(originX, originY, originX + 1, originY + this.field_2779, 0x6600E5FF);
        context.method_25294(originX + this.field_2792 - 1, originY, originX + this.field_2792, originY + this.field_2779, 0x6600E5FF);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Mode 1 is broken blocks and 2 placed blocks; any other value, including 0, shows crafted
        // items.
        int mode = this.field_2797.getListMode();
        String modeLabel;
        switch (mode) {
            case 1 -> modeLabel = "Top Broken Blocks";
            case 2 -> modeLabel = "Top Placed Blocks";
            default -> modeLabel = "Top Crafted Items";
        }

        class_2561 label = class_2561.method_43470(modeLabel);
        int labelColor;
        switch (mode) {
            case 1 -> labelColor = 0xFFFFE066;
            case 2 -> labelColor = 0xFF7AD7FF;
            default -> labelColor = 0xFF98FB98;
        }

        int leftPad = 8;
        int rightPad = 8;
        int gap = 6;

        // Ensure there's still room for the actual title: the mode label gets ellipsized, title stays readable.
        int minTitleWidth = 64;
        // For a 176-wide panel, maxLabelWidth = 176 - 8 - 8 - 64 - 6 = 90. A label shortened to 90
        // pixels gets labelX = 176 - 8 - 90 = 78, leaving titleAreaWidth = 78 - 6 - 8 = 64.
        int maxLabelWidth = Math.max(0, this.field_2792 - leftPad - rightPad - minTitleWidth - gap);
        class_2561 labelText = fitWithEllipsis(label, maxLabelWidth);
        int labelWidth = this.field_22793.method_27525(labelText);
        int labelX = this.field_2792 - rightPad - labelWidth;
        // Clamps the label to the left padding on a very narrow panel, where it would otherwise
        // start left of it.
        if (labelX < leftPad) labelX = leftPad;

        // The title takes whatever is left between the left padding and the label, minus the gap,
        // and is centred in that span.
        int titleAreaWidth = Math.max(0, labelX - gap - leftPad);
        class_2561 titleText = fitWithEllipsis(this.field_22785, titleAreaWidth);
        int titleWidth = this.field_22793.method_27525(titleText);
        int titleX = leftPad + Math.max(0, (titleAreaWidth - titleWidth) / 2);

        // Header background to keep the title readable and visually consistent.
        context.method_25294(leftPad - 2, this.field_25268 - 2, this.field_2792 - rightPad + 2, this.field_25268 + this.field_22793.field_2000 + 2, 0x66000000);

        context.method_51439(this.field_22793, titleText, titleX, this.field_25268, 0xFF00E5FF, true);
        context.method_51439(this.field_22793, labelText, labelX, this.field_25268, labelColor, true);
    }

    /**
     * Same shortening as in LeaderboardScreen: empty for a null name or non-positive width,
     * unchanged if it fits, otherwise the longest fitting prefix plus an ellipsis as unstyled
     * text.
     */
    private class_2561 fitWithEllipsis(class_2561 name, int maxWidth) {
        if (name == null) return class_2561.method_43473();
        if (maxWidth <= 0) return class_2561.method_43473();
        if (this.field_22793.method_27525(name) <= maxWidth) return name;

        String s = name.getString();
        if (s.isEmpty()) return class_2561.method_43473();

        String ellipsis = "\u2026";
        int ellW = this.field_22793.method_1727(ellipsis);
        if (ellW >= maxWidth) return class_2561.method_43470(ellipsis);

        // Binary search the largest prefix that fits.
        int lo = 0;
        int hi = s.length();
        // lo only ever holds a length whose prefix plus ellipsis fits, and hi shrinks past lengths
        // that do not; for "Top Placed Blocks" (17 characters) the first probe is mid = 9.
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            String sub = s.substring(0, mid);
            if (this.field_22793.method_1727(sub) + ellW <= maxWidth) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }

        // A zero-length result means no character fits beside the ellipsis, so the ellipsis is
        // shown alone.
        if (lo <= 0) return class_2561.method_43470(ellipsis);
        return class_2561.method_43470(s.substring(0, lo) + ellipsis);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw order matters, because each call paints over the one before it. The game has
        // already painted the background for this frame, and its blur is allowed once a frame.
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
    }
}
