package a;

// The type of DisplayManager.state.
public class s {
}
