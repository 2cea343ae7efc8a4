// Stand-in for the view-injection annotation that came with the momock framework (not in javax.inject:1):
// marks an Activity field to be filled with findViewById(value) by com.momock.inject.ViewInjector.
package javax.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int value();
}
