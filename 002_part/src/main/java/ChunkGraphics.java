/**
 * An empty public class with no fields or methods, only Java's default no-argument constructor.
 */
public class ChunkGraphics {
}
