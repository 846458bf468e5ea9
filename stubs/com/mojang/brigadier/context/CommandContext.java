// Stand-in for brigadier's command context.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {}
