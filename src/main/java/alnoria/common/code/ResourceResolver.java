/*
 * Every resource id that MainActivity reads passes through resolve first.
 */
package alnoria.common.code;

/**
 * Maps a resource id of en.vi.alnoria.R to the id to use at run time. R is this app's own, so
 * every id is given back as it is.
 */
public final class ResourceResolver {

	public static int resolve(int id) {
		return id;
	}
}
