package iterators;

import java.util.Iterator;
import java.util.function.Function;

/**
 * The elements of source, each passed through mapper.
 */
public final class MappingIterator<A, B> implements Iterator<B> {
	private final Iterator<A> source;
	private final Function<? super A, ? extends B> mapper;

	public MappingIterator(Iterator<A> source, Function<? super A, ? extends B> mapper) {
		this.source = source;
		this.mapper = mapper;
	}

	@Override
	public boolean hasNext() {
		return source.hasNext();
	}

	@Override
	public B next() {
		// mapper runs once per next call, never in hasNext; the source's NoSuchElementException
		// passes through.
		return mapper.apply(source.next());
	}
}
