package a;

// A handler kept in DisplayManager's registry (registerHandler / getHandler).
public interface c {
}
