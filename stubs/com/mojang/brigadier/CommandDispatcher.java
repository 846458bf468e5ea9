// Stand-in for brigadier's dispatcher: literal trees, run word by word, each node's requirement
// checked against the source.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public final class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.put(command.getLiteral(), command); }

    /** Runs a command line; an unknown, incomplete or forbidden one is refused with an exception. */
    public int execute(String input, S source) {
        Map<String, LiteralArgumentBuilder<S>> children = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split(" +")) {
            node = children.get(word);
            if (node == null || !node.getRequirement().test(source)) {
                throw new IllegalArgumentException("Unknown or forbidden command: " + input);
            }
            children = node.getArguments();
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
