// Stand-in for net.minecraft.util.NonNullList: a fixed or growing list that refuses nulls.
package net.minecraft.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E fill;

    protected NonNullList(List<E> delegate, E fill) {
        this.delegate = delegate;
        this.fill = fill;
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> func_191197_a(int size, E fill) {
        // A null fill is accepted here and leaves null slots; Minecraft's checks fill and throws
        // on null.
        Object[] values = new Object[size];
        Arrays.fill(values, fill);
        return new NonNullList<E>(Arrays.asList((E[]) values), fill);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E value) {
        if (value == null) throw new NullPointerException();
        return delegate.set(index, value);
    }

    @Override
    public void add(int index, E value) {
        if (value == null) throw new NullPointerException();
        delegate.add(index, value);
    }

    @Override
    public E remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        if (fill == null) {
            super.clear();
        } else {
            for (int i = 0; i < size(); ++i) set(i, fill);
        }
    }
}
