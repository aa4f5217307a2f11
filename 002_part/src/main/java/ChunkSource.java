/**
 * Declares no members of its own, so it holds no state and has no behaviour.
 */
public class ChunkSource {
}
