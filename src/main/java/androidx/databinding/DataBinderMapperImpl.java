package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads (generated in a build with the data-binding compiler):
 * it registers the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new elvovio.app.DataBinderMapperImpl());
    }
}
