// Turns the phone's key codes into the codes the game handles.
public final class KeyMap
{
    public static int mapKey(int keyCode)
    {
        // Number keys keep their codes.
        if (keyCode >= 48 && keyCode <= 57) return keyCode;
        switch (keyCode)
        {
            case -1: return 2;   // up
            case -2: return 8;   // down
            case -3: return 4;   // left
            case -4: return 6;   // right
            case -5:             // fire
            case -6: return 10;  // left soft key: OK
            case -7: return 3;   // right soft key: back
        }
        return -1;
    }
}
