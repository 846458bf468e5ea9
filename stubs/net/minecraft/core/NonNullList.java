// Stand-in for Minecraft's fixed-size list of slots.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NonNullList<E> extends AbstractList<E> {
    private final List<E> slots;

    private NonNullList(List<E> slots) { this.slots = slots; }

    public static <E> NonNullList<E> withSize(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    @Override public E get(int index) { return slots.get(index); }
    /**
     * Accepts null here, unlike Minecraft's, whose set rejects a null element.
     */
    @Override public E set(int index, E element) { return slots.set(index, element); }
    @Override public int size() { return slots.size(); }
}
