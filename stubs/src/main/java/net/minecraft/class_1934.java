/* Stand-in for Minecraft 1.21 (not the game): only what the mod calls. */
package net.minecraft;

/** GameMode. */
public enum class_1934 { field_9215 }
