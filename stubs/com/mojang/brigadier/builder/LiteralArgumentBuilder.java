// Stand-in for brigadier's literal node: a word, its requirement, its command and its children.
package com.mojang.brigadier.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public final class LiteralArgumentBuilder<S> {
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> arguments = new HashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
        // A repeated word replaces the earlier child here; brigadier instead merges it into the
        // existing node, keeping that node's children.
        arguments.put(argument.literal, argument);
        return this;
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public String getLiteral() { return literal; }
    public Map<String, LiteralArgumentBuilder<S>> getArguments() { return arguments; }
    public Predicate<S> getRequirement() { return requirement; }
    public Command<S> getCommand() { return command; }
}
