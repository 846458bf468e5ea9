// Stand-in for Minecraft's chat component: plain text that appends; styles are dropped.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final StringBuilder text;

    private Component(String text) { this.text = new StringBuilder(text); }

    public static Component literal(String text) { return new Component(text); }

    public Component withStyle(ChatFormatting... formats) { return this; }

    public Component append(Component sibling) {
        text.append(sibling.text);
        return this;
    }

    public String getString() { return text.toString(); }
}
