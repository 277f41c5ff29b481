// Stand-in for Minecraft's RenderPipeline: names how something is drawn; nothing is drawn here.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
}
