/*
 * Builds the OpenRTB user object, including gender and age only when the GDPR data permits each,
 * plus custom targeting pairs, keywords and the consent string. The GDPR data is fetched from the
 * source separately for each of its three uses.
 */
package ub.prebid.internal.openrtb;

import com.smaato.sdk.core.Gender;
import com.smaato.sdk.core.KeyValuePairs;
import com.smaato.sdk.core.ad.UserInfo;
import com.smaato.sdk.core.gdpr.PiiParam;
import com.smaato.sdk.core.gdpr.SomaGdprDataSource;
import com.smaato.sdk.core.util.CurrentTimeProvider;
import com.smaato.sdk.core.util.Joiner;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.ub.prebid.api.model.request.User;

import java.util.List;
import java.util.Map;

public class UserFactory {

    public final SomaGdprDataSource gdprSource;
    public final CurrentTimeProvider timeProvider;

    public UserFactory(SomaGdprDataSource gdprSource, CurrentTimeProvider timeProvider) {
        this.gdprSource = Objects.requireNonNull(gdprSource);
        this.timeProvider = Objects.requireNonNull(timeProvider);
    }

    public final Integer toAge(int yearOfBirth) {
        // Example: a current year 30 above the given value yields 30.
        return timeProvider.getCurrentYear() - yearOfBirth;
    }

    public final User buildUser(UserInfo userInfo, KeyValuePairs keyValuePairs) {
        String gender = gdprSource.getSomaGdprData().isUsageAllowedFor(PiiParam.GENDER)
                ? Objects.transformOrNull(userInfo.getGender(), this::genderCode)
                : null;
        // When AGE usage is not allowed the age is null whatever userInfo holds; otherwise
        // getAge's value goes through toAge, which subtracts it from the current year.
        Integer age = gdprSource.getSomaGdprData().isUsageAllowedFor(PiiParam.AGE)
                ? Objects.transformOrNull(userInfo.getAge(), this::toAge)
                : null;

        return new User(
                gender,
                age,
                Objects.transformOrNull(keyValuePairs, this::toCustomParams),
                userInfo.getKeywords(),
                gdprSource.getSomaGdprData().getConsentString()
        );
    }

    public final String genderCode(Gender gender) {
        // Codes are single letters M, F or O; a null gender fails requireNonNull and any other
        // constant throws.
        switch (Objects.requireNonNull(gender)) {
            case MALE:
                return "M";
            case FEMALE:
                return "F";
            case OTHER:
                return "O";
            default:
                throw new IllegalArgumentException(
                        "Unable to parse unknown Gender: %s" + gender.name());
        }
    }

    /**
     * Example: key sport with values a and b becomes cs_sport mapped to "a,b".
     */
    public final Map<String, String> toCustomParams(KeyValuePairs keyValuePairs) {
        com.smaato.sdk.core.util.fi.Function<Map.Entry<String, List<String>>, String> keyMapper = entry -> String
                .format("cs_%s", entry.getKey());
        com.smaato.sdk.core.util.fi.Function<Map.Entry<String, List<String>>, String> valueMapper = entry -> Joiner
                .join(",", entry.getValue());
        return Maps
                .toMap(keyValuePairs.getAllKeyValuePairs().entrySet(), keyMapper, valueMapper);
    }
}
