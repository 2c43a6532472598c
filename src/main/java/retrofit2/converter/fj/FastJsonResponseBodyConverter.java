/*
 * Turns a response body into an object of the given type: the body is read whole as a string,
 * passed through resTransformer when one is set, then parsed with the stored parser config,
 * feature bits and features. The body is closed in finally, whether parsing succeeds or throws.
 */
package retrofit2.converter.fj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import name.zeno.android.third.rxjava.ValueTransformer;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * ResponseBody -> Object; the text passes through resTransformer (when set) before it is parsed.
 *
 */
final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private static final Feature[] EMPTY_FEATURES = new Feature[0];

  private final Type mType;
  private final ParserConfig config;
  private final int featureValues;
  private final Feature[] features;

  private ValueTransformer<String, String> resTransformer;

  FastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
    this.mType = type;
    this.config = config;
    this.featureValues = featureValues;
    this.features = features;
  }

  /**
   * May be set after construction; null leaves the text unchanged.
   */
  void setResTransformer(ValueTransformer<String, String> resTransformer) {
    this.resTransformer = resTransformer;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    try {
      String text = value.string();
      if (resTransformer != null) {
        text = resTransformer.transform(text);
      }
      // A null features array is swapped for an empty one before parsing.
      return JSON.parseObject(text, mType, config, featureValues,
          features != null ? features : EMPTY_FEATURES);
    } finally {
      value.close();
    }
  }
}
