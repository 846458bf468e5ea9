// Stand-in for Minecraft's chat formatting codes; the console shows no styles.
package net.minecraft;

public enum ChatFormatting { RED, DARK_RED, YELLOW, GREEN, AQUA, GRAY, WHITE, BOLD }
