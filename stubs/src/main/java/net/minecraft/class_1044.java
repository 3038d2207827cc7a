/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** AbstractTexture. */
public abstract class class_1044 {}
