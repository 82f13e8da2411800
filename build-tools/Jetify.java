import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Jetifier (what Gradle's android.enableJetifier=true runs): rewrites android.support.* references
 * in AARs built against the old support library to androidx.*.
 * Usage: java -cp 'target/jetifier/*' Jetify.java in1.aar out1.aar [in2.aar out2.aar ...]
 */
public class Jetify {
    @SuppressWarnings("deprecation") // createProcessor3: the variant without a TimestampsPolicy
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(),
                false,  // reversedMode
                false,  // rewritingSupportLib
                true,   // useFallbackIfTypeIsMissing
                false,  // allowAmbiguousPackages
                true,   // stripSignatures
                null);  // dataBindingVersion
        Set<FileMapping> files = new LinkedHashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        processor.transform2(files, true, false);
    }
}
