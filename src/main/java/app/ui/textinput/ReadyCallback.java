package app.ui.textinput;

public interface ReadyCallback {
    void onReady();
}
