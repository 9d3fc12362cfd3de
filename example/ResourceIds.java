/**
 * Example caller: names resources through the app's R and the SDK's R, as their code does,
 * prints each pair of ids in hex, and reads one XML attribute's id out of a styleable array.
 * Run after the build: java -cp target/classes example/ResourceIds.java
 */
public class ResourceIds {

    /**
     * Pads the name to 28 columns and prints both ids as eight hex digits with leading zeros, so a
     * matching pair lines up and is easy to compare.
     */
    private static void print(String name, int app, int sdk) {
        System.out.printf("%-28s app 0x%08x  sdk 0x%08x%n", name, app, sdk);
    }

    public static void main(String[] args) {
        // Each call reads the same resource name from both R classes; the tests expect the two
        // values to be equal.
        print("layout.py_account_login",
                com.elmerel.gbmmd.R.layout.py_account_login, com.elmerel.sdk.R.layout.py_account_login);
        print("string.com_facebook_loading",
                com.elmerel.gbmmd.R.string.com_facebook_loading, com.elmerel.sdk.R.string.com_facebook_loading);
        print("id.py_back_button",
                com.elmerel.gbmmd.R.id.py_back_button, com.elmerel.sdk.R.id.py_back_button);
        print("color.colorPrimary",
                com.elmerel.gbmmd.R.color.colorPrimary, com.elmerel.sdk.R.color.colorPrimary);

        // A styleable entry is an array of attr ids; SignInButton_colorScheme is an index into
        // that array, not an id.
        int[] signIn = com.elmerel.sdk.R.styleable.SignInButton;
        // Indexing the array yields an attr id, which should print the same as attr.colorScheme
        // beside it.
        int colorScheme = signIn[com.elmerel.sdk.R.styleable.SignInButton_colorScheme];
        System.out.printf("styleable.SignInButton[SignInButton_colorScheme] = 0x%08x (attr.colorScheme 0x%08x)%n",
                colorScheme, com.elmerel.sdk.R.attr.colorScheme);
    }
}
